package app.brivito;

/**
 * getValue 2 matches the type code insertNewRecords filters on.
 */
public enum  RewardRecordType {
  TYEP_THIS_ROUND(1), TYPE_GRAND_PRIZE(2), TYPE_MINE(3);
  private int value;
  RewardRecordType(int value) {
    this.value = value;
  }

  public int getValue(){
    return value;
  }
}
