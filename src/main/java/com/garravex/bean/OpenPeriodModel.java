package com.garravex.bean;

public class OpenPeriodModel extends BasePeriodModel {
	@Override
	public int getPeriodId() {
		return super.getId();
	}
	
	@Override
	public String getPeriodName() {
		return super.getName();
	}
	
	@Override
	public boolean isVip() {
		return false;
	}
	
	@Override
	public int compareTo(BasePeriodModel basePeriodModel) {

		// Returns 0 only when id, isVip and period name all match, otherwise 1. A null argument or
		// a null own name throws.
		if (this.getId()==basePeriodModel.getId()&&this.isVip()==basePeriodModel.isVip()
				&&this.getPeriodName().equals(basePeriodModel.getPeriodName())) {
			return 0;
		}else {
			return 1;
		}
	}
	
	@Override
	public boolean isClass() {
		return false;
	}
}
