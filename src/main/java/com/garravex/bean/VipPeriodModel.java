/*
 * Describes one VIP period on top of BasePeriodModel, adding download flags, an index and material
 * fields. It maps the base period id and name onto the inherited id and subject. Its ordering
 * compares id, then the VIP flag, then the name, and it always reports VIP true and class false.
 */
package com.garravex.bean;

public class VipPeriodModel extends BasePeriodModel {

    private boolean downloadWait;
    private boolean downloadFinish;
    private int index;
    private String material_title;
    private String material_url;
    /**
     * The fields from created_dt through resUrl have setters only, so nothing in this class reads
     * them back.
     */
    private int created_dt;
    private int updated_dt;
    private int parent_id;
    private String resUrl;

    public boolean isDownloadWait() {
        return downloadWait;
    }

    public void setDownloadWait(boolean downloadWait) {
        this.downloadWait = downloadWait;
    }

    public boolean isDownloadFinish() {
        return downloadFinish;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        this.downloadFinish = downloadFinish;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaterial_title(String material_title) {
        this.material_title = material_title;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }

    public void setCreated_dt(int created_dt) {
        this.created_dt = created_dt;
    }

    public void setUpdated_dt(int updated_dt) {
        this.updated_dt = updated_dt;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    @Override
    public int getPeriodId() {
        return this.getId();
    }

    @Override
    public String getPeriodName() {
        return getSubject();
    }

    /**
     * Returns 0 only when id, VIP flag and period name all match, else orders by id, VIP flag and
     * period name; the period name is the subject and must be non-null.
     */
    @Override
    public int compareTo(BasePeriodModel another) {
        // Example: ids 4 and 7 give a negative result at once, while equal ids fall through to the
        // VIP flag, where two instances of this class both report true and tie.
        int c = Integer.compare(this.getId(), another.getId());
        if (c == 0) {
            c = Boolean.compare(this.isVip(), another.isVip());
        }
        if (c == 0) {
            String otherName = another.getPeriodName();
            // A null name on the other side sorts this one after it by returning 1.
            c = otherName == null ? 1 : this.getPeriodName().compareTo(otherName);
        }
        return c;
    }

    @Override
    public boolean isClass() {
        return false;
    }

    @Override
    public boolean isVip() {
        return true;
    }
}
