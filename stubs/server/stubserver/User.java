/*
 * Account fields and balances of a stub user.
 */
package stubserver;

/** A registered user of the stand-in server. */
public class User {
    public String id;
    public String username;
    public String password;
    public String inviter = "";
    public String regtime;
    public String nickname;
    public String avatar = "";
    public String openid = "";
    public String alipay = "";
    public String realname = "";
    public String number = "";
    public String qq = "";
    public String newpack = "0";
    public double money;
    public double frozen;
    public double deposit;
}
