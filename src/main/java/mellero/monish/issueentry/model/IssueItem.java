package mellero.monish.issueentry.model;

import java.util.ArrayList;
import java.util.List;

import mellero.monish.issueentry.myview.BoxDetail;

/**
 * One item row of a new issue entry, with the boxes it is issued from (empty when it needs none).
 */
public class IssueItem {
    private String itemCode;
    private String quantity;
    private String closingStock;
    private List<BoxDetail> boxDetails = new ArrayList<>();

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getClosingStock() {
        return closingStock;
    }

    public void setClosingStock(String closingStock) {
        this.closingStock = closingStock;
    }

    public List<BoxDetail> getBoxDetails() {
        return boxDetails;
    }

    public void setBoxDetails(List<BoxDetail> boxDetails) {
        this.boxDetails = boxDetails;
    }
}
