/*
 * Plain holder for one record's values, with a getter and a setter for each field and no
 * validation, conversion or logic between them.
 */
package mellero.monish.issueentry;

public class ViewRecords {

    /**
     * A primitive, so it reads 0 until it is set, while the String fields read null.
     */
    private int Qty;
    /**
     * The invoice date is kept as a String, so no date format is checked here.
     */
    private String DocType,ItemCode,DestStore,MainUnit,SubDocType,InvNo,InvDate,SourceStore;
    private String AltUnit,ItemDesc;
    /**
     * A boxed Double, so getAltQty returns null until setAltQty is called, and unboxing that null
     * into a double throws NullPointerException.
     */
    private Double AltQty;

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getDestStore() {
        return DestStore;
    }

    public void setDestStore(String destStore) {
        DestStore = destStore;
    }

    public String getMainUnit() {
        return MainUnit;
    }

    public void setMainUnit(String mainUnit) {
        MainUnit = mainUnit;
    }

    public String getSubDocType() {
        return SubDocType;
    }

    public void setSubDocType(String subDocType) {
        SubDocType = subDocType;
    }

    public Double getAltQty() {
        return AltQty;
    }

    /**
     * Accepts null, which puts the alternate quantity back to unset.
     */
    public void setAltQty(Double altQty) {
        AltQty = altQty;
    }

    public String getInvNo() {
        return InvNo;
    }

    public void setInvNo(String invNo) {
        InvNo = invNo;
    }

    public String getAltUnit() {
        return AltUnit;
    }

    public void setAltUnit(String altUnit) {
        AltUnit = altUnit;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        ItemDesc = itemDesc;
    }

    public String getInvDate() {
        return InvDate;
    }

    public void setInvDate(String invDate) {
        InvDate = invDate;
    }

    public String getSourceStore() {
        return SourceStore;
    }

    public void setSourceStore(String sourceStore) {
        SourceStore = sourceStore;
    }
}
