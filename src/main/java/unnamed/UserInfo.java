/*
 * Profile and game standing of one user. The ID and session key start null, most text fields start
 * empty, and the signature has a preset default.
 */
package unnamed;

public final class UserInfo {
  public String userId = null;
  public String sessionKey = null;
  public String userName = "";
  public String province = "";
  public String city = "";
  public String profilePictureUrl;
  public String signature = "\u5f00\u5fc3";
  public String gameName = "";
  public int achieve;
  public int score;
  public int rank;
  public String gameFeint = "";

  /**
   * Builds a debug line of the profile fields; userId and sessionKey are left out and the online
   * flag is always written as false.
   */
  public final String toString()
  {
    return ( new StringBuffer() ).append( "User name " ).append( this.userName ).append( " province " ).append( this.province ).append( "  city " ).append( this.city )

          .append( " profilePictureUrl  " ).append( this.profilePictureUrl ).append( " sig " ).append( this.signature ).append( " gameName " ).append( this.gameName )

          .append( " achieve " ).append( this.achieve ).append( " score " ).append( this.score ).append( " rank " ).append( this.rank ).append( " online " )

          .append( false ).append( "  gameFeint " ).append( this.gameFeint ).toString();
  }
}
