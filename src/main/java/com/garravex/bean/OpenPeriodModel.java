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

		// Returns 0 only when id, isVip and period name all match, otherwise orders by id, then isVip,
		// then period name. A null argument or a null own name throws.
		if (this.getId()==basePeriodModel.getId()&&this.isVip()==basePeriodModel.isVip()
				&&this.getPeriodName().equals(basePeriodModel.getPeriodName())) {
			return 0;
		}else if (this.getId()!=basePeriodModel.getId()) {
			return Integer.compare(this.getId(), basePeriodModel.getId());
		}else if (this.isVip()!=basePeriodModel.isVip()) {
			return Boolean.compare(this.isVip(), basePeriodModel.isVip());
		}else if (basePeriodModel.getPeriodName()==null) {
			return 1;
		}else {
			return this.getPeriodName().compareTo(basePeriodModel.getPeriodName());
		}
	}
	
	@Override
	public boolean isClass() {
		return false;
	}
}
