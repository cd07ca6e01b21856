package stubserver;

/** One row of a user's money records (the fund detail list). */
public class Ledger {
    public String id;
    public String userid;
    /** "1" income, "0" expense. */
    public String flag;
    public String note;
    public String type;
    public String status;
    public String inputtime;
    /** Signed text, e.g. "+1.50". */
    public String money;
    public String goodsid = "";
    public String remarks = "";
    public transient double amount;
}
