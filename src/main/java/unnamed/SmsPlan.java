package unnamed;

/**
 * One SMS billing plan: what to send where, how many messages, and their price.
 */
public final class SmsPlan {
  /**
   * Null in plans built by SmsPlanFactory, which has no free message.
   */
  private String freeCode;

  private String freeNumber;

  /**
   * Number of paid messages.
   */
  private int segmentCount;

  private String chargeNumber;

  private String chargeCode;

  private String serviceHotline;

  /**
   * Whole yuan; the total is segmentCount * unitFee, for example 3 messages at 2 cost 6.
   */
  private int unitFee;

  /**
   * SmsPlanFactory passes the text as chargeNumber and the number as chargeCode, matching the
   * getters' comments.
   */
  SmsPlan(String freeCode, String freeNumber, int segmentCount, String chargeNumber,
      String chargeCode, String serviceHotline, int unitFee) {
    this.freeCode = freeCode;
    this.freeNumber = freeNumber;
    this.segmentCount = segmentCount;
    this.chargeNumber = chargeNumber;
    this.chargeCode = chargeCode;
    this.serviceHotline = serviceHotline;
    this.unitFee = unitFee;
  }

  /** The text of a free first message, or null when the plan has none. */
  public String getFreeCode() {
    return this.freeCode;
  }

  public String getFreeNumber() {
    return this.freeNumber;
  }

  public int getSegmentCount() {
    return this.segmentCount;
  }

  /** The instruction text of each paid message. */
  public String getChargeNumber() {
    return this.chargeNumber;
  }

  /** The number each paid message goes to. */
  public String getChargeCode() {
    return this.chargeCode;
  }

  public String getServiceHotline() {
    return this.serviceHotline;
  }

  /** Yuan per paid message. */
  public int getUnitFee() {
    return this.unitFee;
  }
}
