/*
 * Holds fixed tables of int attribute ids, one public static final array per set, plus int
 * constants that give a position inside some of those arrays. Nothing is computed: the class has
 * no methods, and one static initializer assigns every field exactly once when the class is first
 * initialized. A position constant belongs to the array whose number it shares, so
 * STYLEABLE_19_INDEX_6 is 6 and selects 2130903604 from STYLEABLE_19. Arrays and constants are
 * linked only by that shared number and the order of values, so reordering or shortening an array
 * means its constants must be updated by hand.
 */
package app.theme.ids;

// Attribute id sets of the styleable resources. Each set is followed by the
// positions of its attributes within that set.
public abstract class StyleableAttrIds
{

    /**
     * The declarations from here to STYLEABLE_18 have no position constants, so a reader picks
     * entries by literal position or by searching for a value. The final modifier fixes only the
     * array reference. The elements can still be written, and every reader sees the same array
     * object, so a write to an element would change it for all of them.
     */
    public static final int STYLEABLE_1[];
    public static final int STYLEABLE_2[];
    public static final int STYLEABLE_3[];
    public static final int STYLEABLE_4[];
    public static final int STYLEABLE_5[];
    public static final int STYLEABLE_6[];
    public static final int STYLEABLE_7[];
    public static final int STYLEABLE_8[];
    public static final int STYLEABLE_9[];
    public static final int STYLEABLE_10[];
    public static final int STYLEABLE_11[];
    public static final int STYLEABLE_12[];
    public static final int STYLEABLE_13[];
    public static final int STYLEABLE_14[];
    public static final int STYLEABLE_15[];
    public static final int STYLEABLE_16[];
    public static final int STYLEABLE_17[];
    public static final int STYLEABLE_18[];

    /**
     * STYLEABLE_19 holds 12 values, and its constants INDEX_0 through INDEX_11 cover each of those
     * 12 positions with no gap. Each constant is assigned the number in its own name.
     */
    public static final int STYLEABLE_19[];
    public static final int STYLEABLE_19_INDEX_0;
    public static final int STYLEABLE_19_INDEX_1;
    public static final int STYLEABLE_19_INDEX_2;
    public static final int STYLEABLE_19_INDEX_3;
    public static final int STYLEABLE_19_INDEX_4;
    public static final int STYLEABLE_19_INDEX_5;
    public static final int STYLEABLE_19_INDEX_6;
    public static final int STYLEABLE_19_INDEX_7;
    public static final int STYLEABLE_19_INDEX_8;
    public static final int STYLEABLE_19_INDEX_9;
    public static final int STYLEABLE_19_INDEX_10;
    public static final int STYLEABLE_19_INDEX_11;

    /**
     * STYLEABLE_20 holds 9 values, but its constants start at INDEX_1 and run to INDEX_8. Position
     * 0 holds 16843065 and has no named constant, so the named positions cover 8 of the 9 entries.
     */
    public static final int STYLEABLE_20[];
    public static final int STYLEABLE_20_INDEX_1;
    public static final int STYLEABLE_20_INDEX_2;
    public static final int STYLEABLE_20_INDEX_3;
    public static final int STYLEABLE_20_INDEX_4;
    public static final int STYLEABLE_20_INDEX_5;
    public static final int STYLEABLE_20_INDEX_6;
    public static final int STYLEABLE_20_INDEX_7;
    public static final int STYLEABLE_20_INDEX_8;

    /**
     * STYLEABLE_21 has 12 values and no position constants.
     */
    public static final int STYLEABLE_21[];

    /**
     * STYLEABLE_22 holds two values, and INDEX_0 and INDEX_1 cover both of them.
     */
    public static final int STYLEABLE_22[];
    public static final int STYLEABLE_22_INDEX_0;
    public static final int STYLEABLE_22_INDEX_1;

    /**
     * STYLEABLE_23 holds 22 values, while its constants run only from INDEX_0 to INDEX_20. The
     * last position, 21, holds 2130904069 and has no named constant. Tracing INDEX_20 gives 20,
     * which selects 2130904066 from STYLEABLE_23.
     */
    public static final int STYLEABLE_23[];
    public static final int STYLEABLE_23_INDEX_0;
    public static final int STYLEABLE_23_INDEX_1;
    public static final int STYLEABLE_23_INDEX_2;
    public static final int STYLEABLE_23_INDEX_3;
    public static final int STYLEABLE_23_INDEX_4;
    public static final int STYLEABLE_23_INDEX_5;
    public static final int STYLEABLE_23_INDEX_6;
    public static final int STYLEABLE_23_INDEX_7;
    public static final int STYLEABLE_23_INDEX_8;
    public static final int STYLEABLE_23_INDEX_9;
    public static final int STYLEABLE_23_INDEX_10;
    public static final int STYLEABLE_23_INDEX_11;
    public static final int STYLEABLE_23_INDEX_12;
    public static final int STYLEABLE_23_INDEX_13;
    public static final int STYLEABLE_23_INDEX_14;
    public static final int STYLEABLE_23_INDEX_15;
    public static final int STYLEABLE_23_INDEX_16;
    public static final int STYLEABLE_23_INDEX_17;
    public static final int STYLEABLE_23_INDEX_18;
    public static final int STYLEABLE_23_INDEX_19;
    public static final int STYLEABLE_23_INDEX_20;

    /**
     * STYLEABLE_24 holds a single value and STYLEABLE_25 holds 13. Neither has position constants.
     */
    public static final int STYLEABLE_24[];
    public static final int STYLEABLE_25[];

    /**
     * STYLEABLE_26 holds 42 values, and its constants cover positions 0 through 41 except 2 and
     * 38. Those two positions still hold entries (16842904 and 2130904069), so the later constants
     * keep their plain numbering. INDEX_39, for example, is 39 and selects 2130904106. Removing
     * either unnamed entry would shift every later value down by one, and each constant after it
     * would then point one place too far.
     */
    public static final int STYLEABLE_26[];
    public static final int STYLEABLE_26_INDEX_0;
    public static final int STYLEABLE_26_INDEX_1;
    public static final int STYLEABLE_26_INDEX_3;
    public static final int STYLEABLE_26_INDEX_4;
    public static final int STYLEABLE_26_INDEX_5;
    public static final int STYLEABLE_26_INDEX_6;
    public static final int STYLEABLE_26_INDEX_7;
    public static final int STYLEABLE_26_INDEX_8;
    public static final int STYLEABLE_26_INDEX_9;
    public static final int STYLEABLE_26_INDEX_10;
    public static final int STYLEABLE_26_INDEX_11;
    public static final int STYLEABLE_26_INDEX_12;
    public static final int STYLEABLE_26_INDEX_13;
    public static final int STYLEABLE_26_INDEX_14;
    public static final int STYLEABLE_26_INDEX_15;
    public static final int STYLEABLE_26_INDEX_16;
    public static final int STYLEABLE_26_INDEX_17;
    public static final int STYLEABLE_26_INDEX_18;
    public static final int STYLEABLE_26_INDEX_19;
    public static final int STYLEABLE_26_INDEX_20;
    public static final int STYLEABLE_26_INDEX_21;
    public static final int STYLEABLE_26_INDEX_22;
    public static final int STYLEABLE_26_INDEX_23;
    public static final int STYLEABLE_26_INDEX_24;
    public static final int STYLEABLE_26_INDEX_25;
    public static final int STYLEABLE_26_INDEX_26;
    public static final int STYLEABLE_26_INDEX_27;
    public static final int STYLEABLE_26_INDEX_28;
    public static final int STYLEABLE_26_INDEX_29;
    public static final int STYLEABLE_26_INDEX_30;
    public static final int STYLEABLE_26_INDEX_31;
    public static final int STYLEABLE_26_INDEX_32;
    public static final int STYLEABLE_26_INDEX_33;
    public static final int STYLEABLE_26_INDEX_34;
    public static final int STYLEABLE_26_INDEX_35;
    public static final int STYLEABLE_26_INDEX_36;
    public static final int STYLEABLE_26_INDEX_37;
    public static final int STYLEABLE_26_INDEX_39;
    public static final int STYLEABLE_26_INDEX_40;
    public static final int STYLEABLE_26_INDEX_41;

    /**
     * STYLEABLE_27 holds 7 values, and INDEX_0 through INDEX_6 cover each of them.
     */
    public static final int STYLEABLE_27[];
    public static final int STYLEABLE_27_INDEX_0;
    public static final int STYLEABLE_27_INDEX_1;
    public static final int STYLEABLE_27_INDEX_2;
    public static final int STYLEABLE_27_INDEX_3;
    public static final int STYLEABLE_27_INDEX_4;
    public static final int STYLEABLE_27_INDEX_5;
    public static final int STYLEABLE_27_INDEX_6;

    /**
     * STYLEABLE_28 holds three values, each covered by INDEX_0 through INDEX_2.
     */
    public static final int STYLEABLE_28[];
    public static final int STYLEABLE_28_INDEX_0;
    public static final int STYLEABLE_28_INDEX_1;
    public static final int STYLEABLE_28_INDEX_2;

    /**
     * STYLEABLE_29 holds two values, covered by INDEX_0 and INDEX_1.
     */
    public static final int STYLEABLE_29[];
    public static final int STYLEABLE_29_INDEX_0;
    public static final int STYLEABLE_29_INDEX_1;

    /**
     * STYLEABLE_30 holds three values, all of them named. Its middle value, 2130903837, is also
     * the only value in STYLEABLE_102, where it sits at position 0 rather than 1. So a position
     * constant only has meaning for its own array.
     */
    public static final int STYLEABLE_30[];
    public static final int STYLEABLE_30_INDEX_0;
    public static final int STYLEABLE_30_INDEX_1;
    public static final int STYLEABLE_30_INDEX_2;

    /**
     * The declarations from STYLEABLE_31 to STYLEABLE_43 have no position constants. STYLEABLE_35,
     * STYLEABLE_36 and STYLEABLE_38 are the longest of these and repeat long runs of the same
     * values. STYLEABLE_43 holds only 2130903473, a value that also appears in many other sets at
     * different positions.
     */
    public static final int STYLEABLE_31[];
    public static final int STYLEABLE_32[];
    public static final int STYLEABLE_33[];
    public static final int STYLEABLE_34[];
    public static final int STYLEABLE_35[];
    public static final int STYLEABLE_36[];
    public static final int STYLEABLE_37[];
    public static final int STYLEABLE_38[];
    public static final int STYLEABLE_39[];
    public static final int STYLEABLE_40[];
    public static final int STYLEABLE_41[];
    public static final int STYLEABLE_42[];
    public static final int STYLEABLE_43[];

    /**
     * STYLEABLE_44 holds 6 values, and its constants cover positions 0, 2, 3, 4 and 5. Position 1
     * holds 2130903473 with no named constant. The same value is at position 4 in STYLEABLE_46,
     * which shows that positions differ from one set to the next.
     */
    public static final int STYLEABLE_44[];
    public static final int STYLEABLE_44_INDEX_0;
    public static final int STYLEABLE_44_INDEX_2;
    public static final int STYLEABLE_44_INDEX_3;
    public static final int STYLEABLE_44_INDEX_4;
    public static final int STYLEABLE_44_INDEX_5;

    /**
     * STYLEABLE_45 holds two values, and both positions are named.
     */
    public static final int STYLEABLE_45[];
    public static final int STYLEABLE_45_INDEX_0;
    public static final int STYLEABLE_45_INDEX_1;

    /**
     * STYLEABLE_46 holds 17 values, and its constants cover positions 0 through 12, 15 and 16.
     * Positions 13 and 14 hold 2130904066 and 2130904069, which have no named constants. INDEX_15
     * stays 15 only because those two entries remain in place.
     */
    public static final int STYLEABLE_46[];
    public static final int STYLEABLE_46_INDEX_0;
    public static final int STYLEABLE_46_INDEX_1;
    public static final int STYLEABLE_46_INDEX_2;
    public static final int STYLEABLE_46_INDEX_3;
    public static final int STYLEABLE_46_INDEX_4;
    public static final int STYLEABLE_46_INDEX_5;
    public static final int STYLEABLE_46_INDEX_6;
    public static final int STYLEABLE_46_INDEX_7;
    public static final int STYLEABLE_46_INDEX_8;
    public static final int STYLEABLE_46_INDEX_9;
    public static final int STYLEABLE_46_INDEX_10;
    public static final int STYLEABLE_46_INDEX_11;
    public static final int STYLEABLE_46_INDEX_12;
    public static final int STYLEABLE_46_INDEX_15;
    public static final int STYLEABLE_46_INDEX_16;

    /**
     * STYLEABLE_47 holds one value, 2130903136. That value is also at position 0 of STYLEABLE_45,
     * but the two are separate arrays with their own constants.
     */
    public static final int STYLEABLE_47[];
    public static final int STYLEABLE_47_INDEX_0;

    /**
     * STYLEABLE_48 holds two values, and both are named.
     */
    public static final int STYLEABLE_48[];
    public static final int STYLEABLE_48_INDEX_0;
    public static final int STYLEABLE_48_INDEX_1;

    /**
     * STYLEABLE_49 and STYLEABLE_50 have no position constants.
     */
    public static final int STYLEABLE_49[];
    public static final int STYLEABLE_50[];

    /**
     * STYLEABLE_51 holds three values, covered by INDEX_0 through INDEX_2.
     */
    public static final int STYLEABLE_51[];
    public static final int STYLEABLE_51_INDEX_0;
    public static final int STYLEABLE_51_INDEX_1;
    public static final int STYLEABLE_51_INDEX_2;

    /**
     * The declarations from STYLEABLE_52 to STYLEABLE_69 have no position constants. Several of
     * them overlap: STYLEABLE_53 is STYLEABLE_52 without its middle value, so 16842961 sits at
     * position 2 in one and position 1 in the other.
     */
    public static final int STYLEABLE_52[];
    public static final int STYLEABLE_53[];
    public static final int STYLEABLE_54[];
    public static final int STYLEABLE_55[];
    public static final int STYLEABLE_56[];
    public static final int STYLEABLE_57[];
    public static final int STYLEABLE_58[];
    public static final int STYLEABLE_59[];
    public static final int STYLEABLE_60[];
    public static final int STYLEABLE_61[];
    public static final int STYLEABLE_62[];
    public static final int STYLEABLE_63[];
    public static final int STYLEABLE_64[];
    public static final int STYLEABLE_65[];
    public static final int STYLEABLE_66[];
    public static final int STYLEABLE_67[];
    public static final int STYLEABLE_68[];
    public static final int STYLEABLE_69[];

    /**
     * STYLEABLE_70 holds three values, each named.
     */
    public static final int STYLEABLE_70[];
    public static final int STYLEABLE_70_INDEX_0;
    public static final int STYLEABLE_70_INDEX_1;
    public static final int STYLEABLE_70_INDEX_2;

    /**
     * STYLEABLE_71 holds 21 values, and its constants cover positions 0 through 16, 19 and 20.
     * Positions 17 and 18 hold 2130904066 and 2130904069 without named constants. INDEX_9 is 9 and
     * selects 2130903473 here.
     */
    public static final int STYLEABLE_71[];
    public static final int STYLEABLE_71_INDEX_0;
    public static final int STYLEABLE_71_INDEX_1;
    public static final int STYLEABLE_71_INDEX_2;
    public static final int STYLEABLE_71_INDEX_3;
    public static final int STYLEABLE_71_INDEX_4;
    public static final int STYLEABLE_71_INDEX_5;
    public static final int STYLEABLE_71_INDEX_6;
    public static final int STYLEABLE_71_INDEX_7;
    public static final int STYLEABLE_71_INDEX_8;
    public static final int STYLEABLE_71_INDEX_9;
    public static final int STYLEABLE_71_INDEX_10;
    public static final int STYLEABLE_71_INDEX_11;
    public static final int STYLEABLE_71_INDEX_12;
    public static final int STYLEABLE_71_INDEX_13;
    public static final int STYLEABLE_71_INDEX_14;
    public static final int STYLEABLE_71_INDEX_15;
    public static final int STYLEABLE_71_INDEX_16;
    public static final int STYLEABLE_71_INDEX_19;
    public static final int STYLEABLE_71_INDEX_20;

    /**
     * STYLEABLE_72 holds three values, all named. Its last two values, 2130904063 and 2130904117,
     * sit at positions 4 and 6 of STYLEABLE_27 but at 1 and 2 here.
     */
    public static final int STYLEABLE_72[];
    public static final int STYLEABLE_72_INDEX_0;
    public static final int STYLEABLE_72_INDEX_1;
    public static final int STYLEABLE_72_INDEX_2;

    /**
     * STYLEABLE_73 holds 10 values, and its constants cover positions 1 through 4 and 6 through 9.
     * Position 0 (16843277) and position 5 (2130903955) have no named constants. The array still
     * keeps all 10 entries, so INDEX_6 is 6 and selects 2130904027.
     */
    public static final int STYLEABLE_73[];
    public static final int STYLEABLE_73_INDEX_1;
    public static final int STYLEABLE_73_INDEX_2;
    public static final int STYLEABLE_73_INDEX_3;
    public static final int STYLEABLE_73_INDEX_4;
    public static final int STYLEABLE_73_INDEX_6;
    public static final int STYLEABLE_73_INDEX_7;
    public static final int STYLEABLE_73_INDEX_8;
    public static final int STYLEABLE_73_INDEX_9;

    /**
     * STYLEABLE_74 holds 10 values, covered by INDEX_0 through INDEX_9. Its first four values,
     * 16843191 to 16843194, also sit at positions 1 to 4 of STYLEABLE_71, one place later than
     * here.
     */
    public static final int STYLEABLE_74[];
    public static final int STYLEABLE_74_INDEX_0;
    public static final int STYLEABLE_74_INDEX_1;
    public static final int STYLEABLE_74_INDEX_2;
    public static final int STYLEABLE_74_INDEX_3;
    public static final int STYLEABLE_74_INDEX_4;
    public static final int STYLEABLE_74_INDEX_5;
    public static final int STYLEABLE_74_INDEX_6;
    public static final int STYLEABLE_74_INDEX_7;
    public static final int STYLEABLE_74_INDEX_8;
    public static final int STYLEABLE_74_INDEX_9;

    /**
     * STYLEABLE_75 has 13 values and no position constants.
     */
    public static final int STYLEABLE_75[];

    /**
     * STYLEABLE_76 holds three values, all named.
     */
    public static final int STYLEABLE_76[];
    public static final int STYLEABLE_76_INDEX_0;
    public static final int STYLEABLE_76_INDEX_1;
    public static final int STYLEABLE_76_INDEX_2;

    /**
     * STYLEABLE_77 has five values and no position constants.
     */
    public static final int STYLEABLE_77[];

    /**
     * STYLEABLE_78 holds the first and last values of STYLEABLE_76. So 2130904345 is at position 1
     * here but at position 2 there, and STYLEABLE_76_INDEX_2 used on this array would run past its
     * end.
     */
    public static final int STYLEABLE_78[];
    public static final int STYLEABLE_78_INDEX_0;
    public static final int STYLEABLE_78_INDEX_1;

    /**
     * STYLEABLE_79 holds exactly the two values 2130904066 and 2130904069, and here both are named
     * at positions 0 and 1.
     */
    public static final int STYLEABLE_79[];
    public static final int STYLEABLE_79_INDEX_0;
    public static final int STYLEABLE_79_INDEX_1;

    /**
     * STYLEABLE_80 holds three values, all named.
     */
    public static final int STYLEABLE_80[];
    public static final int STYLEABLE_80_INDEX_0;
    public static final int STYLEABLE_80_INDEX_1;
    public static final int STYLEABLE_80_INDEX_2;

    /**
     * STYLEABLE_81 matches STYLEABLE_80 except at position 0, so the two share the same numbering
     * at positions 1 and 2.
     */
    public static final int STYLEABLE_81[];
    public static final int STYLEABLE_81_INDEX_0;
    public static final int STYLEABLE_81_INDEX_1;
    public static final int STYLEABLE_81_INDEX_2;

    /**
     * STYLEABLE_82 has two values and no position constants.
     */
    public static final int STYLEABLE_82[];

    /**
     * STYLEABLE_83 holds five values, and INDEX_0 through INDEX_4 cover each of them.
     */
    public static final int STYLEABLE_83[];
    public static final int STYLEABLE_83_INDEX_0;
    public static final int STYLEABLE_83_INDEX_1;
    public static final int STYLEABLE_83_INDEX_2;
    public static final int STYLEABLE_83_INDEX_3;
    public static final int STYLEABLE_83_INDEX_4;

    /**
     * The declarations from STYLEABLE_84 to STYLEABLE_92 have no position constants.
     */
    public static final int STYLEABLE_84[];
    public static final int STYLEABLE_85[];
    public static final int STYLEABLE_86[];
    public static final int STYLEABLE_87[];
    public static final int STYLEABLE_88[];
    public static final int STYLEABLE_89[];
    public static final int STYLEABLE_90[];
    public static final int STYLEABLE_91[];
    public static final int STYLEABLE_92[];

    /**
     * STYLEABLE_93 holds five values, all named. INDEX_4 is 4 and selects 2130904066.
     */
    public static final int STYLEABLE_93[];
    public static final int STYLEABLE_93_INDEX_0;
    public static final int STYLEABLE_93_INDEX_1;
    public static final int STYLEABLE_93_INDEX_2;
    public static final int STYLEABLE_93_INDEX_3;
    public static final int STYLEABLE_93_INDEX_4;

    /**
     * STYLEABLE_94 holds 14 values, covered by INDEX_0 through INDEX_13 without a gap.
     */
    public static final int STYLEABLE_94[];
    public static final int STYLEABLE_94_INDEX_0;
    public static final int STYLEABLE_94_INDEX_1;
    public static final int STYLEABLE_94_INDEX_2;
    public static final int STYLEABLE_94_INDEX_3;
    public static final int STYLEABLE_94_INDEX_4;
    public static final int STYLEABLE_94_INDEX_5;
    public static final int STYLEABLE_94_INDEX_6;
    public static final int STYLEABLE_94_INDEX_7;
    public static final int STYLEABLE_94_INDEX_8;
    public static final int STYLEABLE_94_INDEX_9;
    public static final int STYLEABLE_94_INDEX_10;
    public static final int STYLEABLE_94_INDEX_11;
    public static final int STYLEABLE_94_INDEX_12;
    public static final int STYLEABLE_94_INDEX_13;

    /**
     * The declarations from STYLEABLE_95 to STYLEABLE_101 have no position constants.
     */
    public static final int STYLEABLE_95[];
    public static final int STYLEABLE_96[];
    public static final int STYLEABLE_97[];
    public static final int STYLEABLE_98[];
    public static final int STYLEABLE_99[];
    public static final int STYLEABLE_100[];
    public static final int STYLEABLE_101[];

    /**
     * STYLEABLE_102 holds a single value, and INDEX_0 names it.
     */
    public static final int STYLEABLE_102[];
    public static final int STYLEABLE_102_INDEX_0;

    /**
     * The declarations from STYLEABLE_103 to STYLEABLE_106 have no position constants.
     */
    public static final int STYLEABLE_103[];
    public static final int STYLEABLE_104[];
    public static final int STYLEABLE_105[];
    public static final int STYLEABLE_106[];

    /**
     * STYLEABLE_107 holds one value, named at position 0.
     */
    public static final int STYLEABLE_107[];
    public static final int STYLEABLE_107_INDEX_0;

    /**
     * STYLEABLE_108 has 17 values and no position constants.
     */
    public static final int STYLEABLE_108[];

    /**
     * STYLEABLE_109 holds 10 values, covered by INDEX_0 through INDEX_9.
     */
    public static final int STYLEABLE_109[];
    public static final int STYLEABLE_109_INDEX_0;
    public static final int STYLEABLE_109_INDEX_1;
    public static final int STYLEABLE_109_INDEX_2;
    public static final int STYLEABLE_109_INDEX_3;
    public static final int STYLEABLE_109_INDEX_4;
    public static final int STYLEABLE_109_INDEX_5;
    public static final int STYLEABLE_109_INDEX_6;
    public static final int STYLEABLE_109_INDEX_7;
    public static final int STYLEABLE_109_INDEX_8;
    public static final int STYLEABLE_109_INDEX_9;

    /**
     * The declarations from STYLEABLE_110 to STYLEABLE_112 have no position constants.
     */
    public static final int STYLEABLE_110[];
    public static final int STYLEABLE_111[];
    public static final int STYLEABLE_112[];

    /**
     * STYLEABLE_113 holds 8 values, covered by INDEX_0 through INDEX_7. INDEX_6 selects
     * 2130903473, the same value that sits at position 1 of STYLEABLE_44.
     */
    public static final int STYLEABLE_113[];
    public static final int STYLEABLE_113_INDEX_0;
    public static final int STYLEABLE_113_INDEX_1;
    public static final int STYLEABLE_113_INDEX_2;
    public static final int STYLEABLE_113_INDEX_3;
    public static final int STYLEABLE_113_INDEX_4;
    public static final int STYLEABLE_113_INDEX_5;
    public static final int STYLEABLE_113_INDEX_6;
    public static final int STYLEABLE_113_INDEX_7;

    /**
     * The declarations from STYLEABLE_114 to STYLEABLE_120 have no position constants.
     * STYLEABLE_116 holds the same six values in the same order as STYLEABLE_8.
     */
    public static final int STYLEABLE_114[];
    public static final int STYLEABLE_115[];
    public static final int STYLEABLE_116[];
    public static final int STYLEABLE_117[];
    public static final int STYLEABLE_118[];
    public static final int STYLEABLE_119[];
    public static final int STYLEABLE_120[];

    /**
     * STYLEABLE_121 holds three values, all named.
     */
    public static final int STYLEABLE_121[];
    public static final int STYLEABLE_121_INDEX_0;
    public static final int STYLEABLE_121_INDEX_1;
    public static final int STYLEABLE_121_INDEX_2;

    /**
     * STYLEABLE_122 holds 26 values, covered by INDEX_0 through INDEX_25. Through position 21 each
     * value equals 2130904180 plus its position. Then the pattern breaks: INDEX_22 selects
     * 2130904203, not 2130904202. So values have to be read from the array and cannot be computed
     * from a position.
     */
    public static final int STYLEABLE_122[];
    public static final int STYLEABLE_122_INDEX_0;
    public static final int STYLEABLE_122_INDEX_1;
    public static final int STYLEABLE_122_INDEX_2;
    public static final int STYLEABLE_122_INDEX_3;
    public static final int STYLEABLE_122_INDEX_4;
    public static final int STYLEABLE_122_INDEX_5;
    public static final int STYLEABLE_122_INDEX_6;
    public static final int STYLEABLE_122_INDEX_7;
    public static final int STYLEABLE_122_INDEX_8;
    public static final int STYLEABLE_122_INDEX_9;
    public static final int STYLEABLE_122_INDEX_10;
    public static final int STYLEABLE_122_INDEX_11;
    public static final int STYLEABLE_122_INDEX_12;
    public static final int STYLEABLE_122_INDEX_13;
    public static final int STYLEABLE_122_INDEX_14;
    public static final int STYLEABLE_122_INDEX_15;
    public static final int STYLEABLE_122_INDEX_16;
    public static final int STYLEABLE_122_INDEX_17;
    public static final int STYLEABLE_122_INDEX_18;
    public static final int STYLEABLE_122_INDEX_19;
    public static final int STYLEABLE_122_INDEX_20;
    public static final int STYLEABLE_122_INDEX_21;
    public static final int STYLEABLE_122_INDEX_22;
    public static final int STYLEABLE_122_INDEX_23;
    public static final int STYLEABLE_122_INDEX_24;
    public static final int STYLEABLE_122_INDEX_25;

    /**
     * STYLEABLE_123 holds 16 values, but only positions 0 through 10, 12 and 14 have constants.
     * Positions 11, 13 and 15 hold 16844165, 2130903575 and 2130904267 without named constants.
     */
    public static final int STYLEABLE_123[];
    public static final int STYLEABLE_123_INDEX_0;
    public static final int STYLEABLE_123_INDEX_1;
    public static final int STYLEABLE_123_INDEX_2;
    public static final int STYLEABLE_123_INDEX_3;
    public static final int STYLEABLE_123_INDEX_4;
    public static final int STYLEABLE_123_INDEX_5;
    public static final int STYLEABLE_123_INDEX_6;
    public static final int STYLEABLE_123_INDEX_7;
    public static final int STYLEABLE_123_INDEX_8;
    public static final int STYLEABLE_123_INDEX_9;
    public static final int STYLEABLE_123_INDEX_10;
    public static final int STYLEABLE_123_INDEX_12;
    public static final int STYLEABLE_123_INDEX_14;

    /**
     * STYLEABLE_124 holds a single value, named at position 0.
     */
    public static final int STYLEABLE_124[];
    public static final int STYLEABLE_124_INDEX_0;

    /**
     * STYLEABLE_125 holds 67 values, and its constants cover positions 0 through 56 and 59 through
     * 66. Positions 57 and 58 hold 2130904066 and 2130904069 with no named constants. INDEX_59 is
     * 59 and selects 2130904137.
     */
    public static final int STYLEABLE_125[];
    public static final int STYLEABLE_125_INDEX_0;
    public static final int STYLEABLE_125_INDEX_1;
    public static final int STYLEABLE_125_INDEX_2;
    public static final int STYLEABLE_125_INDEX_3;
    public static final int STYLEABLE_125_INDEX_4;
    public static final int STYLEABLE_125_INDEX_5;
    public static final int STYLEABLE_125_INDEX_6;
    public static final int STYLEABLE_125_INDEX_7;
    public static final int STYLEABLE_125_INDEX_8;
    public static final int STYLEABLE_125_INDEX_9;
    public static final int STYLEABLE_125_INDEX_10;
    public static final int STYLEABLE_125_INDEX_11;
    public static final int STYLEABLE_125_INDEX_12;
    public static final int STYLEABLE_125_INDEX_13;
    public static final int STYLEABLE_125_INDEX_14;
    public static final int STYLEABLE_125_INDEX_15;
    public static final int STYLEABLE_125_INDEX_16;
    public static final int STYLEABLE_125_INDEX_17;
    public static final int STYLEABLE_125_INDEX_18;
    public static final int STYLEABLE_125_INDEX_19;
    public static final int STYLEABLE_125_INDEX_20;
    public static final int STYLEABLE_125_INDEX_21;
    public static final int STYLEABLE_125_INDEX_22;
    public static final int STYLEABLE_125_INDEX_23;
    public static final int STYLEABLE_125_INDEX_24;
    public static final int STYLEABLE_125_INDEX_25;
    public static final int STYLEABLE_125_INDEX_26;
    public static final int STYLEABLE_125_INDEX_27;
    public static final int STYLEABLE_125_INDEX_28;
    public static final int STYLEABLE_125_INDEX_29;
    public static final int STYLEABLE_125_INDEX_30;
    public static final int STYLEABLE_125_INDEX_31;
    public static final int STYLEABLE_125_INDEX_32;
    public static final int STYLEABLE_125_INDEX_33;
    public static final int STYLEABLE_125_INDEX_34;
    public static final int STYLEABLE_125_INDEX_35;
    public static final int STYLEABLE_125_INDEX_36;
    public static final int STYLEABLE_125_INDEX_37;
    public static final int STYLEABLE_125_INDEX_38;
    public static final int STYLEABLE_125_INDEX_39;
    public static final int STYLEABLE_125_INDEX_40;
    public static final int STYLEABLE_125_INDEX_41;
    public static final int STYLEABLE_125_INDEX_42;
    public static final int STYLEABLE_125_INDEX_43;
    public static final int STYLEABLE_125_INDEX_44;
    public static final int STYLEABLE_125_INDEX_45;
    public static final int STYLEABLE_125_INDEX_46;
    public static final int STYLEABLE_125_INDEX_47;
    public static final int STYLEABLE_125_INDEX_48;
    public static final int STYLEABLE_125_INDEX_49;
    public static final int STYLEABLE_125_INDEX_50;
    public static final int STYLEABLE_125_INDEX_51;
    public static final int STYLEABLE_125_INDEX_52;
    public static final int STYLEABLE_125_INDEX_53;
    public static final int STYLEABLE_125_INDEX_54;
    public static final int STYLEABLE_125_INDEX_55;
    public static final int STYLEABLE_125_INDEX_56;
    public static final int STYLEABLE_125_INDEX_59;
    public static final int STYLEABLE_125_INDEX_60;
    public static final int STYLEABLE_125_INDEX_61;
    public static final int STYLEABLE_125_INDEX_62;
    public static final int STYLEABLE_125_INDEX_63;
    public static final int STYLEABLE_125_INDEX_64;
    public static final int STYLEABLE_125_INDEX_65;
    public static final int STYLEABLE_125_INDEX_66;

    /**
     * STYLEABLE_126 holds three values, all named.
     */
    public static final int STYLEABLE_126[];
    public static final int STYLEABLE_126_INDEX_0;
    public static final int STYLEABLE_126_INDEX_1;
    public static final int STYLEABLE_126_INDEX_2;

    /**
     * The last declarations, STYLEABLE_127 to STYLEABLE_135, have no position constants.
     */
    public static final int STYLEABLE_127[];
    public static final int STYLEABLE_128[];
    public static final int STYLEABLE_129[];
    public static final int STYLEABLE_130[];
    public static final int STYLEABLE_131[];
    public static final int STYLEABLE_132[];
    public static final int STYLEABLE_133[];
    public static final int STYLEABLE_134[];
    public static final int STYLEABLE_135[];

    static {
        // The static block runs once, in text order, when the class is first initialized. The
        // INDEX fields are assigned here rather than at their declarations. That makes them
        // ordinary final fields, not compile-time constants, so code that uses them reads the
        // field at run time and triggers this initializer instead of having the number copied in.
        // STYLEABLE_1 holds 29 values, in ascending order.
        STYLEABLE_1 = new int[]{ 2130903115, 2130903122, 2130903123, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372,
                2130903373, 2130903411, 2130903436, 2130903437, 2130903473, 2130903589, 2130903596, 2130903602,
                2130903603, 2130903607, 2130903627, 2130903650, 2130903784, 2130903949, 2130904001, 2130904018,
                2130904019, 2130904159, 2130904163, 2130904297, 2130904310 };
        // STYLEABLE_2 and STYLEABLE_3 each hold a single value. 16842931 also opens STYLEABLE_40
        // and STYLEABLE_65, and 16843071 appears in STYLEABLE_25, STYLEABLE_35 and others.
        STYLEABLE_2 = new int[]{ 16842931 };
        STYLEABLE_3 = new int[]{ 16843071 };
        // STYLEABLE_4 has length zero. A loop over it does nothing, and any index into it throws
        // ArrayIndexOutOfBoundsException.
        STYLEABLE_4 = new int[0];
        // Five of the six values in STYLEABLE_5 also appear in STYLEABLE_1, but at other
        // positions. 2130904310, for example, is position 5 here and the last position, 28, in
        // STYLEABLE_1.
        STYLEABLE_5 = new int[]{ 2130903115, 2130903122, 2130903306, 2130903589, 2130904163, 2130904310 };
        STYLEABLE_6 = new int[]{ 2130903499, 2130903633 };
        STYLEABLE_7 = new int[]{ 16842994, 2130903176, 2130903177, 2130903773, 2130903774, 2130903945, 2130904110, 2130904114 };
        // STYLEABLE_8 holds the same six values in the same order as STYLEABLE_116, but each new
        // int[] creates its own object. So the two references compare unequal with ==, while
        // java.util.Arrays.equals finds them equal.
        STYLEABLE_8 = new int[]{ 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        STYLEABLE_9 = new int[]{ 16842960, 16843161 };
        STYLEABLE_10 = new int[]{ 16843161, 16843849, 16843850, 16843851 };
        // STYLEABLE_11 includes 2130903473 at position 3, yet another position for that value.
        STYLEABLE_11 = new int[]{ 16842964, 16843919, 16844096, 2130903473, 2130903500, 2130903763, 2130903764, 2130904149 };
        STYLEABLE_12 = new int[]{ 2130904143, 2130904144, 2130904146, 2130904147 };
        STYLEABLE_13 = new int[]{ 2130903758, 2130903759, 2130903760 };
        STYLEABLE_14 = new int[]{ 16843033, 2130904134, 2130904295, 2130904296 };
        STYLEABLE_15 = new int[]{ 16843074, 2130904291, 2130904292, 2130904293 };
        STYLEABLE_16 = new int[]{ 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
        // STYLEABLE_17 holds 22 values. Four of them, 2130903566, 2130903575, 2130904212 and
        // 2130904267, are at positions 16, 17, 20 and 21 here but at positions 12 through 15 of
        // STYLEABLE_123.
        STYLEABLE_17 = new int[]{ 16842804, 2130903109, 2130903110, 2130903111, 2130903112, 2130903113, 2130903452, 2130903453,
                2130903454, 2130903455, 2130903457, 2130903458, 2130903459, 2130903460, 2130903477, 2130903533,
                2130903566, 2130903575, 2130903678, 2130903766, 2130904212, 2130904267 };
        // STYLEABLE_18 is among the longest sets. Like the others, it lists values below
        // 2130903040 before the larger ones, and its values rise from start to end.
        STYLEABLE_18 = new int[]{ 16842839, 16842926, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052,
                2130903053, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903061,
                2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069,
                2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076, 2130903077,
                2130903078, 2130903079, 2130903083, 2130903085, 2130903086, 2130903087, 2130903088, 2130903108,
                2130903151, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903179, 2130903180,
                2130903254, 2130903264, 2130903319, 2130903320, 2130903321, 2130903323, 2130903324, 2130903325,
                2130903326, 2130903343, 2130903345, 2130903356, 2130903383, 2130903427, 2130903432, 2130903433,
                2130903442, 2130903447, 2130903464, 2130903465, 2130903469, 2130903470, 2130903472, 2130903602,
                2130903621, 2130903769, 2130903770, 2130903771, 2130903772, 2130903775, 2130903776, 2130903777,
                2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903977, 2130903978,
                2130903979, 2130904000, 2130904002, 2130904026, 2130904028, 2130904029, 2130904030, 2130904056,
                2130904059, 2130904061, 2130904062, 2130904126, 2130904127, 2130904176, 2130904235, 2130904237,
                2130904238, 2130904239, 2130904241, 2130904242, 2130904243, 2130904244, 2130904255, 2130904256,
                2130904312, 2130904313, 2130904315, 2130904316, 2130904350, 2130904365, 2130904366, 2130904367,
                2130904368, 2130904369, 2130904370, 2130904371, 2130904372, 2130904373, 2130904374 };

        // Traced with its constants, STYLEABLE_19_INDEX_0 selects 2130903116 and
        // STYLEABLE_19_INDEX_11 selects 2130904349, the last of the 12 entries.
        STYLEABLE_19 = new int[]{ 2130903116, 2130903126, 2130903127, 2130903129, 2130903130, 2130903131, 2130903604, 2130903605,
                2130903849, 2130903956, 2130904348, 2130904349 };
        STYLEABLE_19_INDEX_0 = 0;
        STYLEABLE_19_INDEX_1 = 1;
        STYLEABLE_19_INDEX_2 = 2;
        STYLEABLE_19_INDEX_3 = 3;
        STYLEABLE_19_INDEX_4 = 4;
        STYLEABLE_19_INDEX_5 = 5;
        STYLEABLE_19_INDEX_6 = 6;
        STYLEABLE_19_INDEX_7 = 7;
        STYLEABLE_19_INDEX_8 = 8;
        STYLEABLE_19_INDEX_9 = 9;
        STYLEABLE_19_INDEX_10 = 10;
        STYLEABLE_19_INDEX_11 = 11;

        // The first value, 16843065, sits at position 0, which has no named constant. The eight
        // assignments below name positions 1 through 8.
        STYLEABLE_20 = new int[]{ 16843065, 2130903594, 2130903628, 2130903893, 2130904099, 2130904101, 2130904324, 2130904327,
                2130904329 };
        STYLEABLE_20_INDEX_1 = 1;
        STYLEABLE_20_INDEX_2 = 2;
        STYLEABLE_20_INDEX_3 = 3;
        STYLEABLE_20_INDEX_4 = 4;
        STYLEABLE_20_INDEX_5 = 5;
        STYLEABLE_20_INDEX_6 = 6;
        STYLEABLE_20_INDEX_7 = 7;
        STYLEABLE_20_INDEX_8 = 8;

        // STYLEABLE_21 starts with 2130903124, which also starts the position-3 and position-1
        // slots of STYLEABLE_23 and STYLEABLE_94 respectively.
        STYLEABLE_21 = new int[]{ 2130903124, 2130903473, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903597,
                2130903948, 2130903970, 2130903972, 2130903973 };

        // With INDEX_0 = 0 and INDEX_1 = 1, the two constants select 16843072 and 2130903644.
        STYLEABLE_22 = new int[]{ 16843072, 2130903644 };
        STYLEABLE_22_INDEX_0 = 0;
        STYLEABLE_22_INDEX_1 = 1;

        // Positions 13 through 19 of this array hold exactly the seven values of STYLEABLE_57, in
        // the same order. So STYLEABLE_23_INDEX_13 points at the value that is position 0 in
        // STYLEABLE_57.
        STYLEABLE_23 = new int[]{ 16843039, 16843040, 16843840, 2130903124, 2130903138, 2130903139, 2130903140, 2130903141,
                2130903142, 2130903144, 2130903145, 2130903146, 2130903584, 2130903806, 2130903807, 2130903808,
                2130903970, 2130903972, 2130903973, 2130903976, 2130904066, 2130904069 };
        STYLEABLE_23_INDEX_0 = 0;
        STYLEABLE_23_INDEX_1 = 1;
        STYLEABLE_23_INDEX_2 = 2;
        STYLEABLE_23_INDEX_3 = 3;
        STYLEABLE_23_INDEX_4 = 4;
        STYLEABLE_23_INDEX_5 = 5;
        STYLEABLE_23_INDEX_6 = 6;
        STYLEABLE_23_INDEX_7 = 7;
        STYLEABLE_23_INDEX_8 = 8;
        STYLEABLE_23_INDEX_9 = 9;
        STYLEABLE_23_INDEX_10 = 10;
        STYLEABLE_23_INDEX_11 = 11;
        STYLEABLE_23_INDEX_12 = 12;
        STYLEABLE_23_INDEX_13 = 13;
        STYLEABLE_23_INDEX_14 = 14;
        STYLEABLE_23_INDEX_15 = 15;
        STYLEABLE_23_INDEX_16 = 16;
        STYLEABLE_23_INDEX_17 = 17;
        STYLEABLE_23_INDEX_18 = 18;
        STYLEABLE_23_INDEX_19 = 19;
        STYLEABLE_23_INDEX_20 = 20;

        // STYLEABLE_25 holds 13 values, and its first two also appear in STYLEABLE_3 and
        // STYLEABLE_22.
        STYLEABLE_24 = new int[]{ 2130903094 };
        STYLEABLE_25 = new int[]{ 16843071, 16843072, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189,
                2130903374, 2130903375, 2130903377, 2130903378, 2130903380 };

        // The positions skipped by the constants below are 2 and 38. Every entry stays in the
        // array, so each named index still equals the position of its value.
        STYLEABLE_26 = new int[]{ 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903257, 2130903258,
                2130903262, 2130903263, 2130903265, 2130903266, 2130903267, 2130903269, 2130903270, 2130903271,
                2130903272, 2130903273, 2130903274, 2130903275, 2130903280, 2130903281, 2130903282, 2130903284,
                2130903299, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305, 2130903489,
                2130903595, 2130903608, 2130903613, 2130904044, 2130904066, 2130904069, 2130904106, 2130904257,
                2130904272 };
        STYLEABLE_26_INDEX_0 = 0;
        STYLEABLE_26_INDEX_1 = 1;
        STYLEABLE_26_INDEX_3 = 3;
        STYLEABLE_26_INDEX_4 = 4;
        STYLEABLE_26_INDEX_5 = 5;
        STYLEABLE_26_INDEX_6 = 6;
        STYLEABLE_26_INDEX_7 = 7;
        STYLEABLE_26_INDEX_8 = 8;
        STYLEABLE_26_INDEX_9 = 9;
        STYLEABLE_26_INDEX_10 = 10;
        STYLEABLE_26_INDEX_11 = 11;
        STYLEABLE_26_INDEX_12 = 12;
        STYLEABLE_26_INDEX_13 = 13;
        STYLEABLE_26_INDEX_14 = 14;
        STYLEABLE_26_INDEX_15 = 15;
        STYLEABLE_26_INDEX_16 = 16;
        STYLEABLE_26_INDEX_17 = 17;
        STYLEABLE_26_INDEX_18 = 18;
        STYLEABLE_26_INDEX_19 = 19;
        STYLEABLE_26_INDEX_20 = 20;
        STYLEABLE_26_INDEX_21 = 21;
        STYLEABLE_26_INDEX_22 = 22;
        STYLEABLE_26_INDEX_23 = 23;
        STYLEABLE_26_INDEX_24 = 24;
        STYLEABLE_26_INDEX_25 = 25;
        STYLEABLE_26_INDEX_26 = 26;
        STYLEABLE_26_INDEX_27 = 27;
        STYLEABLE_26_INDEX_28 = 28;
        STYLEABLE_26_INDEX_29 = 29;
        STYLEABLE_26_INDEX_30 = 30;
        STYLEABLE_26_INDEX_31 = 31;
        STYLEABLE_26_INDEX_32 = 32;
        STYLEABLE_26_INDEX_33 = 33;
        STYLEABLE_26_INDEX_34 = 34;
        STYLEABLE_26_INDEX_35 = 35;
        STYLEABLE_26_INDEX_36 = 36;
        STYLEABLE_26_INDEX_37 = 37;
        STYLEABLE_26_INDEX_39 = 39;
        STYLEABLE_26_INDEX_40 = 40;
        STYLEABLE_26_INDEX_41 = 41;

        // The seven constants name every position. INDEX_4 selects 2130904063, which is position 1
        // in STYLEABLE_72.
        STYLEABLE_27 = new int[]{ 2130903256, 2130903276, 2130903277, 2130903278, 2130904063, 2130904115, 2130904117 };
        STYLEABLE_27_INDEX_0 = 0;
        STYLEABLE_27_INDEX_1 = 1;
        STYLEABLE_27_INDEX_2 = 2;
        STYLEABLE_27_INDEX_3 = 3;
        STYLEABLE_27_INDEX_4 = 4;
        STYLEABLE_27_INDEX_5 = 5;
        STYLEABLE_27_INDEX_6 = 6;

        // Each of the three constants equals its position.
        STYLEABLE_28 = new int[]{ 2130903629, 2130903631, 2130903632 };
        STYLEABLE_28_INDEX_0 = 0;
        STYLEABLE_28_INDEX_1 = 1;
        STYLEABLE_28_INDEX_2 = 2;

        // Both values are named, so INDEX_1 selects 2130903298.
        STYLEABLE_29 = new int[]{ 2130903295, 2130903298 };
        STYLEABLE_29_INDEX_0 = 0;
        STYLEABLE_29_INDEX_1 = 1;

        // INDEX_1 selects 2130903837 here, while the same value is position 0 in STYLEABLE_102.
        STYLEABLE_30 = new int[]{ 2130903296, 2130903837, 2130904064 };
        STYLEABLE_30_INDEX_0 = 0;
        STYLEABLE_30_INDEX_1 = 1;
        STYLEABLE_30_INDEX_2 = 2;

        // STYLEABLE_31 holds 23 values, and 2130904297 appears both here and in STYLEABLE_1.
        STYLEABLE_31 = new int[]{ 2130903310, 2130903311, 2130903312, 2130903381, 2130903502, 2130903503, 2130903504, 2130903505,
                2130903506, 2130903507, 2130903508, 2130903509, 2130903516, 2130903577, 2130903853, 2130904051,
                2130904053, 2130904150, 2130904297, 2130904299, 2130904300, 2130904307, 2130904311 };
        STYLEABLE_32 = new int[]{ 2130903688, 2130903689 };
        // STYLEABLE_33 holds five values. 16843173 also appears in STYLEABLE_55 and STYLEABLE_93
        // at other positions.
        STYLEABLE_33 = new int[]{ 16843173, 16843551, 16844359, 2130903095, 2130903674 };
        STYLEABLE_34 = new int[]{ 16843015, 2130903174, 2130903181, 2130903182 };
        // STYLEABLE_35 shares most of its values, in the same relative order, with STYLEABLE_38
        // and STYLEABLE_63. Their positions still differ, because each array has entries the
        // others lack.
        STYLEABLE_35 = new int[]{ 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903098, 2130903099,
                2130903133, 2130903134, 2130903135, 2130903249, 2130903363, 2130903364, 2130903451, 2130903546,
                2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554,
                2130903555, 2130903556, 2130903557, 2130903558, 2130903560, 2130903561, 2130903562, 2130903563,
                2130903564, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696,
                2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704,
                2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712,
                2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720,
                2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728,
                2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903737,
                2130903738, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748,
                2130903751, 2130903762, 2130903926, 2130903927, 2130903985, 2130903993, 2130903998, 2130904020,
                2130904021, 2130904022, 2130904332, 2130904334, 2130904336, 2130904355 };
        // STYLEABLE_36 repeats the long run of values starting at 2130903690 that also appears in
        // STYLEABLE_35. Its leading group of smaller values is a different mix, so the run begins
        // at another position.
        STYLEABLE_36 = new int[]{ 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903133, 2130903134, 2130903135,
                2130903249, 2130903288, 2130903289, 2130903290, 2130903291, 2130903292, 2130903360, 2130903363,
                2130903364, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552,
                2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903560, 2130903561,
                2130903562, 2130903563, 2130903564, 2130903681, 2130903690, 2130903691, 2130903692, 2130903693,
                2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701,
                2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709,
                2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717,
                2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725,
                2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733,
                2130903734, 2130903735, 2130903737, 2130903738, 2130903742, 2130903743, 2130903744, 2130903745,
                2130903746, 2130903747, 2130903748, 2130903751, 2130903756, 2130903762 };
        STYLEABLE_37 = new int[]{ 2130903366, 2130903997 };
        // STYLEABLE_38 begins its larger values with 2130903040, which appears in no other array
        // here.
        STYLEABLE_38 = new int[]{ 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130903040, 2130903098, 2130903099, 2130903133, 2130903134, 2130903135, 2130903249, 2130903363,
                2130903364, 2130903426, 2130903451, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550,
                2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558,
                2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903690, 2130903691, 2130903692,
                2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700,
                2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903709,
                2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717,
                2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725,
                2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903732, 2130903733, 2130903734,
                2130903735, 2130903737, 2130903738, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746,
                2130903747, 2130903748, 2130903751, 2130903762, 2130903926, 2130903927, 2130903985, 2130903993,
                2130903998, 2130904022, 2130904334, 2130904336 };
        STYLEABLE_39 = new int[]{ 2130903673, 2130904148 };
        STYLEABLE_40 = new int[]{ 16842931, 2130903685, 2130903686, 2130903687, 2130903736, 2130903749, 2130903750 };
        // STYLEABLE_41 holds 11 values, mostly a run from 2130903405 to 2130903414 without
        // 2130903411.
        STYLEABLE_41 = new int[]{ 2130903106, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903412,
                2130903413, 2130903414, 2130903890 };
        STYLEABLE_42 = new int[]{ 2130903104, 2130903105, 2130903132, 2130903318, 2130903456, 2130903583, 2130904125, 2130904279 };
        STYLEABLE_43 = new int[]{ 2130903473 };

        // The value at position 1, 2130903473, is left unnamed. The five assignments below name
        // positions 0, 2, 3, 4 and 5 of the six.
        STYLEABLE_44 = new int[]{ 2130903309, 2130903473, 2130903510, 2130903595, 2130904106, 2130904111 };
        STYLEABLE_44_INDEX_0 = 0;
        STYLEABLE_44_INDEX_2 = 2;
        STYLEABLE_44_INDEX_3 = 3;
        STYLEABLE_44_INDEX_4 = 4;
        STYLEABLE_44_INDEX_5 = 5;

        // Both positions are named. INDEX_0 selects 2130903136, the same value held alone by
        // STYLEABLE_47.
        STYLEABLE_45 = new int[]{ 2130903136, 2130903137 };
        STYLEABLE_45_INDEX_0 = 0;
        STYLEABLE_45_INDEX_1 = 1;

        // Of 17 entries, positions 13 and 14 are the ones left unnamed below. INDEX_15 selects
        // 2130904106 and INDEX_16 selects 2130904344.
        STYLEABLE_46 = new int[]{ 16842766, 2130903124, 2130903125, 2130903150, 2130903473, 2130903489, 2130903522, 2130903523,
                2130903595, 2130903606, 2130903851, 2130904017, 2130904044, 2130904066, 2130904069, 2130904106,
                2130904344 };
        STYLEABLE_46_INDEX_0 = 0;
        STYLEABLE_46_INDEX_1 = 1;
        STYLEABLE_46_INDEX_2 = 2;
        STYLEABLE_46_INDEX_3 = 3;
        STYLEABLE_46_INDEX_4 = 4;
        STYLEABLE_46_INDEX_5 = 5;
        STYLEABLE_46_INDEX_6 = 6;
        STYLEABLE_46_INDEX_7 = 7;
        STYLEABLE_46_INDEX_8 = 8;
        STYLEABLE_46_INDEX_9 = 9;
        STYLEABLE_46_INDEX_10 = 10;
        STYLEABLE_46_INDEX_11 = 11;
        STYLEABLE_46_INDEX_12 = 12;
        STYLEABLE_46_INDEX_15 = 15;
        STYLEABLE_46_INDEX_16 = 16;

        // The single entry is named as position 0, so the array's only valid index is 0.
        STYLEABLE_47 = new int[]{ 2130903136 };
        STYLEABLE_47_INDEX_0 = 0;

        // INDEX_0 and INDEX_1 select 2130903661 and 2130903767.
        STYLEABLE_48 = new int[]{ 2130903661, 2130903767 };
        STYLEABLE_48_INDEX_0 = 0;
        STYLEABLE_48_INDEX_1 = 1;

        // STYLEABLE_49 is seven consecutive values, from 2130903567 to 2130903573.
        STYLEABLE_49 = new int[]{ 2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573 };
        // STYLEABLE_50 holds 10 values. Its five smaller values come first, then 2130903565 and
        // the rest.
        STYLEABLE_50 = new int[]{ 16844082, 16844083, 16844095, 16844143, 16844144, 2130903565, 2130903574, 2130903575, 2130903576,
                2130904341 };

        // Each of the three constants equals its position, so INDEX_2 selects 2130903578.
        STYLEABLE_51 = new int[]{ 16843017, 16843264, 2130903578 };
        STYLEABLE_51_INDEX_0 = 0;
        STYLEABLE_51_INDEX_1 = 1;
        STYLEABLE_51_INDEX_2 = 2;

        // STYLEABLE_52 and STYLEABLE_53 share their first and last values. Only STYLEABLE_52
        // contains 16842960.
        STYLEABLE_52 = new int[]{ 16842755, 16842960, 16842961 };
        STYLEABLE_53 = new int[]{ 16842755, 16842961 };
        // STYLEABLE_54 holds 12 values with no constants. Its first six and last four fall into
        // two separate runs.
        STYLEABLE_54 = new int[]{ 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051 };
        STYLEABLE_55 = new int[]{ 16843173, 16844052 };
        // STYLEABLE_56 holds 14 values, including a run from 2130903622 to 2130903625.
        STYLEABLE_56 = new int[]{ 2130903097, 2130903147, 2130903168, 2130903382, 2130903402, 2130903622, 2130903623, 2130903624,
                2130903625, 2130903968, 2130904046, 2130904047, 2130904048, 2130904357 };
        // STYLEABLE_57 is the same sequence as positions 13 to 19 of STYLEABLE_23.
        STYLEABLE_57 = new int[]{ 2130903806, 2130903807, 2130903808, 2130903970, 2130903972, 2130903973, 2130903976 };
        STYLEABLE_58 = new int[]{ 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130903404, 2130903580, 2130903926, 2130903928, 2130904332, 2130904334,
                2130904336 };
        // STYLEABLE_59 and STYLEABLE_61 both hold 21 values and differ only at the end. 2130904359
        // is position 16 here but position 17 in STYLEABLE_61, because STYLEABLE_61 also contains
        // 2130904358.
        STYLEABLE_59 = new int[]{ 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903404, 2130903580, 2130903926, 2130903928, 2130904334, 2130904336, 2130904359,
                2130904360, 2130904361, 2130904362, 2130904363 };
        STYLEABLE_60 = new int[]{ 2130903404, 2130903451, 2130903580, 2130903671, 2130903928, 2130903985, 2130903987, 2130903988,
                2130903989, 2130903990, 2130904118, 2130904334 };
        STYLEABLE_61 = new int[]{ 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903404, 2130903580, 2130903926, 2130903928, 2130904334, 2130904336, 2130904358,
                2130904359, 2130904360, 2130904361, 2130904362 };
        // STYLEABLE_62 holds 13 values, none of them shared with the long runs of STYLEABLE_35.
        STYLEABLE_62 = new int[]{ 2130903580, 2130903928, 2130903929, 2130903930, 2130903958, 2130903960, 2130903961, 2130904338,
                2130904339, 2130904340, 2130904352, 2130904353, 2130904354 };
        // STYLEABLE_63 repeats most of the 2130903690 run from STYLEABLE_35, but without
        // 2130903724.
        STYLEABLE_63 = new int[]{ 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130903133, 2130903134, 2130903135, 2130903249, 2130903363, 2130903364, 2130903690, 2130903691,
                2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699,
                2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707,
                2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715,
                2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723,
                2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732,
                2130903733, 2130903734, 2130903735, 2130903737, 2130903738, 2130903742, 2130903743, 2130903744,
                2130903745, 2130903746, 2130903747, 2130903748, 2130903751, 2130903762, 2130903850, 2130903855,
                2130903892, 2130903896 };
        // STYLEABLE_64 holds nine values, and 16842948 is at position 1 here while it opens
        // STYLEABLE_35.
        STYLEABLE_64 = new int[]{ 16842927, 16842948, 16843046, 16843047, 16843048, 2130903437, 2130903445, 2130903856, 2130904105 };
        STYLEABLE_65 = new int[]{ 16842931, 16842996, 16842997, 16843137 };
        STYLEABLE_66 = new int[]{ 2130903626, 2130903630 };
        STYLEABLE_67 = new int[]{ 16843436, 16843437 };
        STYLEABLE_68 = new int[]{ 2130903117, 2130903118, 2130903119, 2130903120 };
        STYLEABLE_69 = new int[]{ 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814 };

        // INDEX_0 through INDEX_2 name all three entries.
        STYLEABLE_70 = new int[]{ 16843296, 2130904112, 2130904113 };
        STYLEABLE_70_INDEX_0 = 0;
        STYLEABLE_70_INDEX_1 = 1;
        STYLEABLE_70_INDEX_2 = 2;

        // STYLEABLE_71 holds 21 values. The two that follow 2130904044 at positions 17 and 18 have
        // no constants below, and INDEX_19 and INDEX_20 pick the last two values.
        STYLEABLE_71 = new int[]{ 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903124, 2130903125, 2130903390,
                2130903473, 2130903607, 2130903609, 2130903610, 2130903611, 2130903614, 2130903615, 2130904044,
                2130904066, 2130904069, 2130904151, 2130904152 };
        STYLEABLE_71_INDEX_0 = 0;
        STYLEABLE_71_INDEX_1 = 1;
        STYLEABLE_71_INDEX_2 = 2;
        STYLEABLE_71_INDEX_3 = 3;
        STYLEABLE_71_INDEX_4 = 4;
        STYLEABLE_71_INDEX_5 = 5;
        STYLEABLE_71_INDEX_6 = 6;
        STYLEABLE_71_INDEX_7 = 7;
        STYLEABLE_71_INDEX_8 = 8;
        STYLEABLE_71_INDEX_9 = 9;
        STYLEABLE_71_INDEX_10 = 10;
        STYLEABLE_71_INDEX_11 = 11;
        STYLEABLE_71_INDEX_12 = 12;
        STYLEABLE_71_INDEX_13 = 13;
        STYLEABLE_71_INDEX_14 = 14;
        STYLEABLE_71_INDEX_15 = 15;
        STYLEABLE_71_INDEX_16 = 16;
        STYLEABLE_71_INDEX_19 = 19;
        STYLEABLE_71_INDEX_20 = 20;

        // All three positions are named, and INDEX_2 selects 2130904117.
        STYLEABLE_72 = new int[]{ 2130903255, 2130904063, 2130904117 };
        STYLEABLE_72_INDEX_0 = 0;
        STYLEABLE_72_INDEX_1 = 1;
        STYLEABLE_72_INDEX_2 = 2;

        // STYLEABLE_73 has ten entries. Positions 0 and 5 are not named by the assignments below.
        STYLEABLE_73 = new int[]{ 16843277, 2130903415, 2130903416, 2130903417, 2130903418, 2130903955, 2130904027, 2130904375,
                2130904376, 2130904377 };
        STYLEABLE_73_INDEX_1 = 1;
        STYLEABLE_73_INDEX_2 = 2;
        STYLEABLE_73_INDEX_3 = 3;
        STYLEABLE_73_INDEX_4 = 4;
        STYLEABLE_73_INDEX_6 = 6;
        STYLEABLE_73_INDEX_7 = 7;
        STYLEABLE_73_INDEX_8 = 8;
        STYLEABLE_73_INDEX_9 = 9;

        // Each of the ten constants equals its position, so INDEX_4 selects 2130903642.
        STYLEABLE_74 = new int[]{ 16843191, 16843192, 16843193, 16843194, 2130903642, 2130903654, 2130903655, 2130903662,
                2130903663, 2130903667 };
        STYLEABLE_74_INDEX_0 = 0;
        STYLEABLE_74_INDEX_1 = 1;
        STYLEABLE_74_INDEX_2 = 2;
        STYLEABLE_74_INDEX_3 = 3;
        STYLEABLE_74_INDEX_4 = 4;
        STYLEABLE_74_INDEX_5 = 5;
        STYLEABLE_74_INDEX_6 = 6;
        STYLEABLE_74_INDEX_7 = 7;
        STYLEABLE_74_INDEX_8 = 8;
        STYLEABLE_74_INDEX_9 = 9;

        // STYLEABLE_75 holds 13 values, and its last five match values that STYLEABLE_71 holds at
        // its end and STYLEABLE_110 holds at its end.
        STYLEABLE_75 = new int[]{ 16843237, 2130903186, 2130903257, 2130903259, 2130903260, 2130903261, 2130903262, 2130904044,
                2130904066, 2130904069, 2130904145, 2130904151, 2130904152 };

        // INDEX_0 through INDEX_2 name all three entries.
        STYLEABLE_76 = new int[]{ 2130903181, 2130903248, 2130904345 };
        STYLEABLE_76_INDEX_0 = 0;
        STYLEABLE_76_INDEX_1 = 1;
        STYLEABLE_76_INDEX_2 = 2;

        // STYLEABLE_77 holds five values with no named positions.
        STYLEABLE_77 = new int[]{ 2130903438, 2130903443, 2130903444, 2130903446, 2130903679 };

        // This array lacks the middle value of STYLEABLE_76, so its positions are not the same as
        // that array's beyond 0.
        STYLEABLE_78 = new int[]{ 2130903181, 2130904345 };
        STYLEABLE_78_INDEX_0 = 0;
        STYLEABLE_78_INDEX_1 = 1;

        // Both constants are named here, unlike in STYLEABLE_46, STYLEABLE_71 and STYLEABLE_125,
        // where these same two values have no constants.
        STYLEABLE_79 = new int[]{ 2130904066, 2130904069 };
        STYLEABLE_79_INDEX_0 = 0;
        STYLEABLE_79_INDEX_1 = 1;

        // All three positions are named.
        STYLEABLE_80 = new int[]{ 16843958, 16844159, 2130903766 };
        STYLEABLE_80_INDEX_0 = 0;
        STYLEABLE_80_INDEX_1 = 1;
        STYLEABLE_80_INDEX_2 = 2;

        // Position 0 differs from STYLEABLE_80, while positions 1 and 2 hold the same values in
        // both.
        STYLEABLE_81 = new int[]{ 16842804, 16844159, 2130903766 };
        STYLEABLE_81_INDEX_0 = 0;
        STYLEABLE_81_INDEX_1 = 1;
        STYLEABLE_81_INDEX_2 = 2;

        // STYLEABLE_82 holds two values with no constants.
        STYLEABLE_82 = new int[]{ 2130903297, 2130903672 };

        // The five constants cover every position of this five-entry array.
        STYLEABLE_83 = new int[]{ 2130903785, 2130903787, 2130903948, 2130904160, 2130904298 };
        STYLEABLE_83_INDEX_0 = 0;
        STYLEABLE_83_INDEX_1 = 1;
        STYLEABLE_83_INDEX_2 = 2;
        STYLEABLE_83_INDEX_3 = 3;
        STYLEABLE_83_INDEX_4 = 4;

        // STYLEABLE_84 holds six values, and all of them also appear in STYLEABLE_85.
        STYLEABLE_84 = new int[]{ 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        // STYLEABLE_85 holds 23 values and is the superset of STYLEABLE_84. 16842766 is at
        // position 0 there but position 1 here.
        STYLEABLE_85 = new int[]{ 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903060, 2130903080, 2130903082, 2130903096, 2130903367,
                2130903614, 2130903615, 2130903957, 2130904100, 2130904318 };
        // STYLEABLE_86 holds nine values, including the run from 16843052 to 16843057.
        STYLEABLE_86 = new int[]{ 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904016, 2130904153 };
        STYLEABLE_87 = new int[]{ 2130903897, 2130903898, 2130903899, 2130903900, 2130903901, 2130903902 };
        STYLEABLE_88 = new int[]{ 2130903098, 2130903099, 2130903451, 2130903925, 2130903927, 2130903985, 2130904020, 2130904021,
                2130904022, 2130904334 };
        STYLEABLE_89 = new int[]{ 2130903959, 2130903962 };
        // STYLEABLE_90 holds six values, and 2130903681 appears in it and in STYLEABLE_36.
        STYLEABLE_90 = new int[]{ 2130903102, 2130903403, 2130903681, 2130903903, 2130903926, 2130904107 };
        STYLEABLE_91 = new int[]{ 2130903419, 2130903682 };
        STYLEABLE_92 = new int[]{ 2130904209, 2130904210, 2130904211 };

        // All five positions are named, and INDEX_3 selects 2130903805.
        STYLEABLE_93 = new int[]{ 16843093, 16843097, 16843173, 2130903805, 2130904066 };
        STYLEABLE_93_INDEX_0 = 0;
        STYLEABLE_93_INDEX_1 = 1;
        STYLEABLE_93_INDEX_2 = 2;
        STYLEABLE_93_INDEX_3 = 3;
        STYLEABLE_93_INDEX_4 = 4;

        // Every one of the 14 positions has a constant. INDEX_1 selects 2130903473 and INDEX_13
        // selects 2130903857.
        STYLEABLE_94 = new int[]{ 2130903124, 2130903473, 2130903640, 2130903641, 2130903646, 2130903647, 2130903651, 2130903652,
                2130903653, 2130903665, 2130903666, 2130903667, 2130903677, 2130903857 };
        STYLEABLE_94_INDEX_0 = 0;
        STYLEABLE_94_INDEX_1 = 1;
        STYLEABLE_94_INDEX_2 = 2;
        STYLEABLE_94_INDEX_3 = 3;
        STYLEABLE_94_INDEX_4 = 4;
        STYLEABLE_94_INDEX_5 = 5;
        STYLEABLE_94_INDEX_6 = 6;
        STYLEABLE_94_INDEX_7 = 7;
        STYLEABLE_94_INDEX_8 = 8;
        STYLEABLE_94_INDEX_9 = 9;
        STYLEABLE_94_INDEX_10 = 10;
        STYLEABLE_94_INDEX_11 = 11;
        STYLEABLE_94_INDEX_12 = 12;
        STYLEABLE_94_INDEX_13 = 13;

        STYLEABLE_95 = new int[]{ 2130903588, 2130903649, 2130903858, 2130903970, 2130903976 };
        // STYLEABLE_96 holds 34 values, many shared with STYLEABLE_94 but at different positions.
        STYLEABLE_96 = new int[]{ 16842931, 16842964, 16842973, 16843039, 2130903153, 2130903443, 2130903444, 2130903462,
                2130903473, 2130903588, 2130903641, 2130903643, 2130903645, 2130903646, 2130903647, 2130903648,
                2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903664,
                2130903667, 2130903668, 2130903857, 2130904066, 2130904069, 2130904154, 2130904155, 2130904156,
                2130904157, 2130904319 };
        STYLEABLE_97 = new int[]{ 2130903294, 2130904208 };
        // STYLEABLE_98 holds 19 values, including a run from 2130904129 to 2130904133.
        STYLEABLE_98 = new int[]{ 2130903107, 2130903448, 2130903449, 2130903450, 2130903765, 2130903846, 2130903854, 2130903931,
                2130903953, 2130903964, 2130904045, 2130904129, 2130904130, 2130904131, 2130904132, 2130904133,
                2130904320, 2130904321, 2130904322 };
        STYLEABLE_99 = new int[]{ 16843126, 16843465, 2130903967 };
        STYLEABLE_100 = new int[]{ 2130904142 };
        STYLEABLE_101 = new int[]{ 16842972, 16843551, 2130903724, 2130903926, 2130904355 };

        // The single entry is named at position 0.
        STYLEABLE_102 = new int[]{ 2130903837 };
        STYLEABLE_102_INDEX_0 = 0;

        STYLEABLE_103 = new int[]{ 2130903894, 2130904347 };
        STYLEABLE_104 = new int[]{ 2130903969, 2130903975 };
        // STYLEABLE_105 holds 12 values, including a run from 2130903524 to 2130903528.
        STYLEABLE_105 = new int[]{ 16842948, 16842987, 16842993, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528,
                2130903683, 2130904043, 2130904124, 2130904135 };
        STYLEABLE_106 = new int[]{ 2130903635 };

        // The single entry is named at position 0.
        STYLEABLE_107 = new int[]{ 2130903143 };
        STYLEABLE_107_INDEX_0 = 0;

        // STYLEABLE_108 holds 17 values with no position constants.
        STYLEABLE_108 = new int[]{ 16842970, 16843039, 16843296, 16843364, 2130903299, 2130903359, 2130903420, 2130903585,
                2130903616, 2130903680, 2130904023, 2130904024, 2130904054, 2130904055, 2130904158, 2130904167,
                2130904356 };

        // The ten values are consecutive except that 2130903390 is skipped between positions 4 and
        // 5. That number instead appears at position 8 of STYLEABLE_71.
        STYLEABLE_109 = new int[]{ 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903391, 2130903392, 2130903393,
                2130903394, 2130903395 };
        STYLEABLE_109_INDEX_0 = 0;
        STYLEABLE_109_INDEX_1 = 1;
        STYLEABLE_109_INDEX_2 = 2;
        STYLEABLE_109_INDEX_3 = 3;
        STYLEABLE_109_INDEX_4 = 4;
        STYLEABLE_109_INDEX_5 = 5;
        STYLEABLE_109_INDEX_6 = 6;
        STYLEABLE_109_INDEX_7 = 7;
        STYLEABLE_109_INDEX_8 = 8;
        STYLEABLE_109_INDEX_9 = 9;

        // STYLEABLE_110 holds 11 values with no constants. Its first seven repeat, apart from one
        // extra value, the tail of STYLEABLE_25.
        STYLEABLE_110 = new int[]{ 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130904066,
                2130904069, 2130904151, 2130904152 };
        // STYLEABLE_111 holds 22 values with no named positions.
        STYLEABLE_111 = new int[]{ 16842766, 16842788, 16843078, 16843486, 16843487, 2130903586, 2130903587, 2130903675, 2130903676,
                2130904280, 2130904281, 2130904282, 2130904283, 2130904284, 2130904288, 2130904289, 2130904290,
                2130904294, 2130904324, 2130904325, 2130904326, 2130904328 };
        STYLEABLE_112 = new int[]{ 2130904120, 2130904121, 2130904122 };

        // All eight positions are named, and INDEX_6 selects 2130903473.
        STYLEABLE_113 = new int[]{ 16843039, 2130903081, 2130903100, 2130903121, 2130903124, 2130903125, 2130903473, 2130903847 };
        STYLEABLE_113_INDEX_0 = 0;
        STYLEABLE_113_INDEX_1 = 1;
        STYLEABLE_113_INDEX_2 = 2;
        STYLEABLE_113_INDEX_3 = 3;
        STYLEABLE_113_INDEX_4 = 4;
        STYLEABLE_113_INDEX_5 = 5;
        STYLEABLE_113_INDEX_6 = 6;
        STYLEABLE_113_INDEX_7 = 7;

        // The arrays from here to STYLEABLE_120 have no position constants.
        STYLEABLE_114 = new int[]{ 16842930, 16843126, 16843131, 16843362, 2130904001 };
        STYLEABLE_115 = new int[]{ 16842960, 2130903365 };
        // STYLEABLE_116 has the same contents as STYLEABLE_8 but is a separate array object.
        STYLEABLE_116 = new int[]{ 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        // STYLEABLE_117 holds only 16843161, which is also in STYLEABLE_9 and STYLEABLE_10.
        STYLEABLE_117 = new int[]{ 16843161 };
        STYLEABLE_118 = new int[]{ 2130903421 };
        // STYLEABLE_119 holds 14 values with no constants.
        STYLEABLE_119 = new int[]{ 16843044, 16843045, 16843074, 2130904109, 2130904128, 2130904172, 2130904173, 2130904177,
                2130904285, 2130904286, 2130904287, 2130904323, 2130904330, 2130904331 };
        STYLEABLE_120 = new int[]{ 2130904345 };

        // All three positions are named, and INDEX_2 selects 16843087.
        STYLEABLE_121 = new int[]{ 16842754, 16842994, 16843087 };
        STYLEABLE_121_INDEX_0 = 0;
        STYLEABLE_121_INDEX_1 = 1;
        STYLEABLE_121_INDEX_2 = 2;

        // The values follow the position up to INDEX_21 and then skip, so reading the array is the
        // only correct way to map a position to a value.
        STYLEABLE_122 = new int[]{ 2130904180, 2130904181, 2130904182, 2130904183, 2130904184, 2130904185, 2130904186, 2130904187,
                2130904188, 2130904189, 2130904190, 2130904191, 2130904192, 2130904193, 2130904194, 2130904195,
                2130904196, 2130904197, 2130904198, 2130904199, 2130904200, 2130904201, 2130904203, 2130904205,
                2130904206, 2130904207 };
        STYLEABLE_122_INDEX_0 = 0;
        STYLEABLE_122_INDEX_1 = 1;
        STYLEABLE_122_INDEX_2 = 2;
        STYLEABLE_122_INDEX_3 = 3;
        STYLEABLE_122_INDEX_4 = 4;
        STYLEABLE_122_INDEX_5 = 5;
        STYLEABLE_122_INDEX_6 = 6;
        STYLEABLE_122_INDEX_7 = 7;
        STYLEABLE_122_INDEX_8 = 8;
        STYLEABLE_122_INDEX_9 = 9;
        STYLEABLE_122_INDEX_10 = 10;
        STYLEABLE_122_INDEX_11 = 11;
        STYLEABLE_122_INDEX_12 = 12;
        STYLEABLE_122_INDEX_13 = 13;
        STYLEABLE_122_INDEX_14 = 14;
        STYLEABLE_122_INDEX_15 = 15;
        STYLEABLE_122_INDEX_16 = 16;
        STYLEABLE_122_INDEX_17 = 17;
        STYLEABLE_122_INDEX_18 = 18;
        STYLEABLE_122_INDEX_19 = 19;
        STYLEABLE_122_INDEX_20 = 20;
        STYLEABLE_122_INDEX_21 = 21;
        STYLEABLE_122_INDEX_22 = 22;
        STYLEABLE_122_INDEX_23 = 23;
        STYLEABLE_122_INDEX_24 = 24;
        STYLEABLE_122_INDEX_25 = 25;

        // Of the 16 entries, positions 11, 13 and 15 have no constants below. INDEX_12 selects
        // 2130903566 and INDEX_14 selects 2130904212.
        STYLEABLE_123 = new int[]{ 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903566, 2130903575, 2130904212, 2130904267 };
        STYLEABLE_123_INDEX_0 = 0;
        STYLEABLE_123_INDEX_1 = 1;
        STYLEABLE_123_INDEX_2 = 2;
        STYLEABLE_123_INDEX_3 = 3;
        STYLEABLE_123_INDEX_4 = 4;
        STYLEABLE_123_INDEX_5 = 5;
        STYLEABLE_123_INDEX_6 = 6;
        STYLEABLE_123_INDEX_7 = 7;
        STYLEABLE_123_INDEX_8 = 8;
        STYLEABLE_123_INDEX_9 = 9;
        STYLEABLE_123_INDEX_10 = 10;
        STYLEABLE_123_INDEX_12 = 12;
        STYLEABLE_123_INDEX_14 = 14;

        // The single entry is named at position 0.
        STYLEABLE_124 = new int[]{ 2130904262 };
        STYLEABLE_124_INDEX_0 = 0;

        // STYLEABLE_125 is the longest set with constants, at 67 entries. The two values at
        // positions 57 and 58 follow 2130904015 and have no constants below.
        STYLEABLE_125 = new int[]{ 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903157, 2130903158,
                2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166,
                2130903167, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903481,
                2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903492, 2130903493, 2130903494,
                2130903495, 2130903496, 2130903497, 2130903498, 2130903501, 2130903590, 2130903591, 2130903592,
                2130903593, 2130903598, 2130903599, 2130903600, 2130903601, 2130903980, 2130903981, 2130903982,
                2130903983, 2130903984, 2130903994, 2130903995, 2130903996, 2130904013, 2130904014, 2130904015,
                2130904066, 2130904069, 2130904137, 2130904138, 2130904139, 2130904140, 2130904141, 2130904164,
                2130904165, 2130904166 };
        STYLEABLE_125_INDEX_0 = 0;
        STYLEABLE_125_INDEX_1 = 1;
        STYLEABLE_125_INDEX_2 = 2;
        STYLEABLE_125_INDEX_3 = 3;
        STYLEABLE_125_INDEX_4 = 4;
        STYLEABLE_125_INDEX_5 = 5;
        STYLEABLE_125_INDEX_6 = 6;
        STYLEABLE_125_INDEX_7 = 7;
        STYLEABLE_125_INDEX_8 = 8;
        STYLEABLE_125_INDEX_9 = 9;
        STYLEABLE_125_INDEX_10 = 10;
        STYLEABLE_125_INDEX_11 = 11;
        STYLEABLE_125_INDEX_12 = 12;
        STYLEABLE_125_INDEX_13 = 13;
        STYLEABLE_125_INDEX_14 = 14;
        STYLEABLE_125_INDEX_15 = 15;
        STYLEABLE_125_INDEX_16 = 16;
        STYLEABLE_125_INDEX_17 = 17;
        STYLEABLE_125_INDEX_18 = 18;
        STYLEABLE_125_INDEX_19 = 19;
        STYLEABLE_125_INDEX_20 = 20;
        STYLEABLE_125_INDEX_21 = 21;
        STYLEABLE_125_INDEX_22 = 22;
        STYLEABLE_125_INDEX_23 = 23;
        STYLEABLE_125_INDEX_24 = 24;
        STYLEABLE_125_INDEX_25 = 25;
        STYLEABLE_125_INDEX_26 = 26;
        STYLEABLE_125_INDEX_27 = 27;
        STYLEABLE_125_INDEX_28 = 28;
        STYLEABLE_125_INDEX_29 = 29;
        STYLEABLE_125_INDEX_30 = 30;
        STYLEABLE_125_INDEX_31 = 31;
        STYLEABLE_125_INDEX_32 = 32;
        STYLEABLE_125_INDEX_33 = 33;
        STYLEABLE_125_INDEX_34 = 34;
        STYLEABLE_125_INDEX_35 = 35;
        STYLEABLE_125_INDEX_36 = 36;
        STYLEABLE_125_INDEX_37 = 37;
        STYLEABLE_125_INDEX_38 = 38;
        STYLEABLE_125_INDEX_39 = 39;
        STYLEABLE_125_INDEX_40 = 40;
        STYLEABLE_125_INDEX_41 = 41;
        STYLEABLE_125_INDEX_42 = 42;
        STYLEABLE_125_INDEX_43 = 43;
        STYLEABLE_125_INDEX_44 = 44;
        STYLEABLE_125_INDEX_45 = 45;
        STYLEABLE_125_INDEX_46 = 46;
        STYLEABLE_125_INDEX_47 = 47;
        STYLEABLE_125_INDEX_48 = 48;
        STYLEABLE_125_INDEX_49 = 49;
        STYLEABLE_125_INDEX_50 = 50;
        STYLEABLE_125_INDEX_51 = 51;
        STYLEABLE_125_INDEX_52 = 52;
        STYLEABLE_125_INDEX_53 = 53;
        STYLEABLE_125_INDEX_54 = 54;
        STYLEABLE_125_INDEX_55 = 55;
        STYLEABLE_125_INDEX_56 = 56;
        STYLEABLE_125_INDEX_59 = 59;
        STYLEABLE_125_INDEX_60 = 60;
        STYLEABLE_125_INDEX_61 = 61;
        STYLEABLE_125_INDEX_62 = 62;
        STYLEABLE_125_INDEX_63 = 63;
        STYLEABLE_125_INDEX_64 = 64;
        STYLEABLE_125_INDEX_65 = 65;
        STYLEABLE_125_INDEX_66 = 66;

        // All three positions are named, and INDEX_0 selects 16842804.
        STYLEABLE_126 = new int[]{ 16842804, 2130903487, 2130903488 };
        STYLEABLE_126_INDEX_0 = 0;
        STYLEABLE_126_INDEX_1 = 1;
        STYLEABLE_126_INDEX_2 = 2;

        // STYLEABLE_127 holds 30 values, and several of them, such as 2130903368 to 2130903373,
        // also appear in STYLEABLE_1.
        STYLEABLE_127 = new int[]{ 16842927, 16843072, 2130903175, 2130903307, 2130903308, 2130903368, 2130903369, 2130903370,
                2130903371, 2130903372, 2130903373, 2130903784, 2130903786, 2130903848, 2130903857, 2130903946,
                2130903947, 2130904001, 2130904159, 2130904161, 2130904162, 2130904297, 2130904301, 2130904302,
                2130904303, 2130904304, 2130904305, 2130904306, 2130904308, 2130904309 };
        // STYLEABLE_128 holds eight values, and only its last one is from the larger range.
        STYLEABLE_128 = new int[]{ 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903124 };
        // STYLEABLE_129 holds 12 values, and most of them also appear in STYLEABLE_58.
        STYLEABLE_129 = new int[]{ 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130904332 };
        // STYLEABLE_130 holds 11 values with no constants.
        STYLEABLE_130 = new int[]{ 16842960, 2130903114, 2130903361, 2130903362, 2130903467, 2130903682, 2130903923, 2130903985,
                2130904136, 2130904333, 2130904335 };
        STYLEABLE_131 = new int[]{ 2130903365, 2130904039, 2130904040, 2130904041, 2130904042 };
        // STYLEABLE_132 holds five values, and 16842752 is the smallest value in any array here.
        STYLEABLE_132 = new int[]{ 16842752, 16842970, 2130903971, 2130903974, 2130904277 };
        STYLEABLE_133 = new int[]{ 16842964, 2130903124, 2130903125 };
        STYLEABLE_134 = new int[]{ 16842948 };
        // This is the last assignment, so every field has its value once the class finishes
        // initializing. If any step above threw, the class would fail to initialize, and later
        // uses of it would throw NoClassDefFoundError instead of reading partial tables.
        STYLEABLE_135 = new int[]{ 16842960, 16842994, 16842995 };
    }
}
