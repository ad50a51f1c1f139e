/*
 * Holds one box's values for an item as a plain mutable bean. Each getter returns its field and
 * each setter stores its argument with no checks, rounding or derived values, so quantities such
 * as BalQty and ConvRatio are only as consistent as the caller makes them.
 */
package mellero.monish.issueentry.myview;

public class BoxDetail {
	 private int ItemId;
	 private String BoxNo;
	 private String Location;
	 private  double BoxQty;
	 private  double  BoxAltQty;
	 private  double BalQty;
	 private  double BalAltQty;
	 private  double ConvRatio;
	 /**
	  * issueQty can be written directly or through setIssueQty, and nothing here ties it to BoxQty
	  * or BalQty.
	  */
	 public double issueQty;
	public double getIssueQty() {
		return issueQty;
	}
	public void setIssueQty(double issueQty) {
		this.issueQty = issueQty;
	}
	public int getItemId() {
		return ItemId;
	}
	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	public String getBoxNo() {
		return BoxNo;
	}
	public void setBoxNo(String boxNo) {
		BoxNo = boxNo;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public double getBoxQty() {
		return BoxQty;
	}
	public void setBoxQty(double boxQty) {
		BoxQty = boxQty;
	}
	public double getBoxAltQty() {
		return BoxAltQty;
	}
	public void setBoxAltQty(double boxAltQty) {
		BoxAltQty = boxAltQty;
	}
	public double getBalQty() {
		return BalQty;
	}
	public void setBalQty(double balQty) {
		BalQty = balQty;
	}
	public double getBalAltQty() {
		return BalAltQty;
	}
	public void setBalAltQty(double balAltQty) {
		BalAltQty = balAltQty;
	}
	public double getConvRatio() {
		return ConvRatio;
	}
	public void setConvRatio(double convRatio) {
		ConvRatio = convRatio;
	}
	 

}
