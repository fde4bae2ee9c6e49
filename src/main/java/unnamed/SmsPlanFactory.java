package unnamed;

/**
 * Builds an SmsPlan from one sms.dat record: operatType is the fee per message in yuan and fee
 * the total, so fee / operatType messages are sent; operator is shown as the service line.
 */
public final class SmsPlanFactory {
  public static SmsPlan create(String operator, String text, String number, String operatType,
      String fee) {
    int unitFee = Integer.parseInt(operatType);
    // Integer division: fee 5 at 2 per message sends 2 messages. A zero operatType throws
    // ArithmeticException, and non-numeric text throws NumberFormatException.
    return new SmsPlan(null, null, Integer.parseInt(fee) / unitFee, text, number, operator,
        unitFee);
  }
}
