package app.storage;

public class FlagMasks {
    private static int mask = 0x03;
    private static int flagOne = 0x01;
    private static int flagTwo = 0x02;
    private static int flagZero = 0x00;

    // low two bits hold the flag, the upper bits an index
    public static final int FLAG_TWO_INDEX_1 = 0x02 | 0x04;
    public static final int FLAG_TWO_INDEX_2 = 0x02 | 0x08;
    public static final int FLAG_TWO_INDEX_3 = 0x02 | 0x0c;
    public static final int FLAG_TWO_INDEX_4 = 0x02 | 0x10;
    public static final int FLAG_TWO_INDEX_5 = 0x02 | 0x14;
    public static final int FLAG_TWO_INDEX_6 = 0x02 | 0x18;
    public static final int FLAG_TWO_INDEX_7 = 0x02 | 0x1c;
    public static final int FLAG_TWO_INDEX_8 = 0x02 | 0x20;
    public static final int FLAG_ONE_INDEX_1 = 0x01 | 0x04;

    /**
     * True for every encodeType result, since those end in 01.
     */
    public static boolean matchesFlagOne(int flag) {
        return (flag & mask) == flagOne;
    }

    public static boolean matchesFlagZero(int flag) {
        return (flag & mask) == flagZero;
    }

    /**
     * Exact match on 0x0a (10); the other bits must match too.
     */
    public static boolean equalsFlagTwoIndexTwo(int flag) {
        return FLAG_TWO_INDEX_2 == flag;
    }

    public static boolean matchesFlagTwo(int flag) {
        return (flag & mask) == flagTwo;
    }

    public static int maskFlags(int flag) {
        return flag & mask;
    }
}
