/*
 * Maps numeric category, book, wallet-account and event indices to Android drawable ids and color
 * values for a bookkeeping UI. Private builders return fixed drawable tables for cost, income and
 * added categories in three styles: normal, gray and small. Public combiners join three tables
 * into one array, with either the cost table or the income table first, and the getRes* lookups
 * pick from those joined arrays by index. The color lookups do the same with integer arrays read
 * from the Context's resources. Most single-value lookups fall back to the first entry when an
 * index is out of range, and a few reserve values such as -1 or -2 for fixed drawables.
 */
package net.alvirix.wallet.util.type;

import android.content.Context;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.util.CalendarUtil;

/**
 * Static lookups only, with no fields, so nothing has to be set up before a call; only the color
 * methods need a Context. The drawable tables are built as new arrays on every call, so a caller
 * may change a returned array without affecting later calls.
 */
public class ImgColorResArray {
    /**
     * Sixteen cost drawables: the fifteen numbered ones at indices 0 to 14 and the new drawable at
     * 15. Its length is the offset where the next table starts in getCostTypeIcon, so adding or
     * removing an entry shifts every later joined index.
     */
    private static int[] getCostTypeIconIds() {
        return new int[]{
                R.drawable.cost_type_0,
                R.drawable.cost_type_1,
                R.drawable.cost_type_2,
                R.drawable.cost_type_3,
                R.drawable.cost_type_4,
                R.drawable.cost_type_5,
                R.drawable.cost_type_6,
                R.drawable.cost_type_7,
                R.drawable.cost_type_8,
                R.drawable.cost_type_9,
                R.drawable.cost_type_10,
                R.drawable.cost_type_11,
                R.drawable.cost_type_12,
                R.drawable.cost_type_13,
                R.drawable.cost_type_14,

                R.drawable.cost_type_new,
        };
    }

    /**
     * Gray counterpart of getCostTypeIconIds with the same sixteen slots. Index 15 repeats gray_0
     * rather than holding a separate new drawable, which keeps the length equal so one index lines
     * up across the normal, gray and small lists.
     */
    private static int[] getCostTypeGrayIconIds() {
        return new int[]{
                R.drawable.cost_type_gray_0,
                R.drawable.cost_type_gray_1,
                R.drawable.cost_type_gray_2,
                R.drawable.cost_type_gray_3,
                R.drawable.cost_type_gray_4,
                R.drawable.cost_type_gray_5,
                R.drawable.cost_type_gray_6,
                R.drawable.cost_type_gray_7,
                R.drawable.cost_type_gray_8,
                R.drawable.cost_type_gray_9,
                R.drawable.cost_type_gray_10,
                R.drawable.cost_type_gray_11,
                R.drawable.cost_type_gray_12,
                R.drawable.cost_type_gray_13,
                R.drawable.cost_type_gray_14,

                R.drawable.cost_type_gray_0,
        };
    }

    /**
     * Small counterpart with sixteen slots and the small new drawable at index 15. Keeping this
     * length equal to the other two cost tables lets one type index select matching icons in every
     * style.
     */
    private static int[] getCostTypeSmallIconIds() {
        return new int[]{
                R.drawable.cost_type_small_0,
                R.drawable.cost_type_small_1,
                R.drawable.cost_type_small_2,
                R.drawable.cost_type_small_3,
                R.drawable.cost_type_small_4,
                R.drawable.cost_type_small_5,
                R.drawable.cost_type_small_6,
                R.drawable.cost_type_small_7,
                R.drawable.cost_type_small_8,
                R.drawable.cost_type_small_9,
                R.drawable.cost_type_small_10,
                R.drawable.cost_type_small_11,
                R.drawable.cost_type_small_12,
                R.drawable.cost_type_small_13,
                R.drawable.cost_type_small_14,

                R.drawable.cost_type_small_new,
        };
    }

    /**
     * Seven income drawables: the numbered ones 0 to 5, then the new drawable at index 6. In
     * cost-first order they occupy joined indices 16 to 22; in income-first order they occupy 0 to
     * 6.
     */
    private static int[] getIncomeTypeIconIds() {
        return new int[]{
                R.drawable.income_type_0,
                R.drawable.income_type_1,
                R.drawable.income_type_2,
                R.drawable.income_type_3,
                R.drawable.income_type_4,
                R.drawable.income_type_5,

                R.drawable.income_type_new,
        };
    }

    /**
     * Gray income table, also seven slots. Its last slot reuses the first gray cost drawable, so
     * the length still matches the colored income table.
     */
    private static int[] getIncomeTypeGrayIconIds() {
        return new int[]{
                R.drawable.income_type_gray_0,
                R.drawable.income_type_gray_1,
                R.drawable.income_type_gray_2,
                R.drawable.income_type_gray_3,
                R.drawable.income_type_gray_4,
                R.drawable.income_type_gray_5,

                R.drawable.cost_type_gray_0,
        };
    }

    /**
     * Small income table with seven slots, parallel to getIncomeTypeIconIds position for position.
     */
    private static int[] getIncomeTypeSmallIconIds() {
        return new int[]{
                R.drawable.income_type_small_0,
                R.drawable.income_type_small_1,
                R.drawable.income_type_small_2,
                R.drawable.income_type_small_3,
                R.drawable.income_type_small_4,
                R.drawable.income_type_small_5,

                R.drawable.income_type_small_new,
        };
    }

    /**
     * Ninety-six drawables for added categories: type_add_0 to type_add_75 at positions 0 to 75,
     * income_type_7 at position 76, then type_add_76 to type_add_94 at positions 77 to 95. This
     * table is always copied after the cost and income tables, so position p lands at joined index
     * 23 + p in both orders. For example, type_add_80 sits at position 81 and joined index 104.
     */
    private static int[] getTypeAddIconIds() {
        return new int[]{
                R.drawable.type_add_0,
                R.drawable.type_add_1,
                R.drawable.type_add_2,
                R.drawable.type_add_3,
                R.drawable.type_add_4,
                R.drawable.type_add_5,
                R.drawable.type_add_6,
                R.drawable.type_add_7,
                R.drawable.type_add_8,
                R.drawable.type_add_9,
                R.drawable.type_add_10,
                R.drawable.type_add_11,
                R.drawable.type_add_12,
                R.drawable.type_add_13,
                R.drawable.type_add_14,
                R.drawable.type_add_15,
                R.drawable.type_add_16,
                R.drawable.type_add_17,
                R.drawable.type_add_18,
                R.drawable.type_add_19,
                R.drawable.type_add_20,
                R.drawable.type_add_21,
                R.drawable.type_add_22,

                R.drawable.type_add_23,
                R.drawable.type_add_24,
                R.drawable.type_add_25,
                R.drawable.type_add_26,

                R.drawable.type_add_27,
                R.drawable.type_add_28,
                R.drawable.type_add_29,
                R.drawable.type_add_30,
                R.drawable.type_add_31,
                R.drawable.type_add_32,
                R.drawable.type_add_33,
                R.drawable.type_add_34,
                R.drawable.type_add_35,
                R.drawable.type_add_36,
                R.drawable.type_add_37,
                R.drawable.type_add_38,
                R.drawable.type_add_39,
                R.drawable.type_add_40,
                R.drawable.type_add_41,
                R.drawable.type_add_42,
                R.drawable.type_add_43,
                R.drawable.type_add_44,
                R.drawable.type_add_45,

                R.drawable.type_add_46,
                R.drawable.type_add_47,
                R.drawable.type_add_48,
                R.drawable.type_add_49,
                R.drawable.type_add_50,
                R.drawable.type_add_51,
                R.drawable.type_add_52,
                R.drawable.type_add_53,
                R.drawable.type_add_54,
                R.drawable.type_add_55,
                R.drawable.type_add_56,
                R.drawable.type_add_57,
                R.drawable.type_add_58,
                R.drawable.type_add_59,
                R.drawable.type_add_60,

                R.drawable.type_add_61,
                R.drawable.type_add_62,
                R.drawable.type_add_63,
                R.drawable.type_add_64,
                R.drawable.type_add_65,
                R.drawable.type_add_66,
                R.drawable.type_add_67,
                R.drawable.type_add_68,
                R.drawable.type_add_69,
                R.drawable.type_add_70,
                R.drawable.type_add_71,
                R.drawable.type_add_72,
                R.drawable.type_add_73,
                R.drawable.type_add_74,
                R.drawable.type_add_75,
                R.drawable.income_type_7,

                R.drawable.type_add_76,
                R.drawable.type_add_77,
                R.drawable.type_add_78,
                R.drawable.type_add_79,
                R.drawable.type_add_80,
                R.drawable.type_add_81,
                R.drawable.type_add_82,
                R.drawable.type_add_83,
                R.drawable.type_add_84,
                R.drawable.type_add_85,
                R.drawable.type_add_86,
                R.drawable.type_add_87,
                R.drawable.type_add_88,
                R.drawable.type_add_89,
                R.drawable.type_add_90,
                R.drawable.type_add_91,
                R.drawable.type_add_92,
                R.drawable.type_add_93,
                R.drawable.type_add_94,
        };
    }

    /**
     * Gray version of the added-category table with the same ninety-six slots in the same order,
     * including the gray income drawable at position 76. A joined index therefore means the same
     * category here as in the colored list.
     */
    private static int[] getTypeAddGrayIconIds() {
        return new int[]{
                R.drawable.type_add_gray_0,
                R.drawable.type_add_gray_1,
                R.drawable.type_add_gray_2,
                R.drawable.type_add_gray_3,
                R.drawable.type_add_gray_4,
                R.drawable.type_add_gray_5,
                R.drawable.type_add_gray_6,
                R.drawable.type_add_gray_7,
                R.drawable.type_add_gray_8,
                R.drawable.type_add_gray_9,
                R.drawable.type_add_gray_10,
                R.drawable.type_add_gray_11,
                R.drawable.type_add_gray_12,
                R.drawable.type_add_gray_13,
                R.drawable.type_add_gray_14,
                R.drawable.type_add_gray_15,
                R.drawable.type_add_gray_16,
                R.drawable.type_add_gray_17,
                R.drawable.type_add_gray_18,
                R.drawable.type_add_gray_19,
                R.drawable.type_add_gray_20,
                R.drawable.type_add_gray_21,
                R.drawable.type_add_gray_22,

                R.drawable.type_add_gray_23,
                R.drawable.type_add_gray_24,
                R.drawable.type_add_gray_25,
                R.drawable.type_add_gray_26,

                R.drawable.type_add_gray_27,
                R.drawable.type_add_gray_28,
                R.drawable.type_add_gray_29,
                R.drawable.type_add_gray_30,
                R.drawable.type_add_gray_31,
                R.drawable.type_add_gray_32,
                R.drawable.type_add_gray_33,
                R.drawable.type_add_gray_34,
                R.drawable.type_add_gray_35,
                R.drawable.type_add_gray_36,
                R.drawable.type_add_gray_37,
                R.drawable.type_add_gray_38,
                R.drawable.type_add_gray_39,
                R.drawable.type_add_gray_40,
                R.drawable.type_add_gray_41,
                R.drawable.type_add_gray_42,
                R.drawable.type_add_gray_43,
                R.drawable.type_add_gray_44,
                R.drawable.type_add_gray_45,

                R.drawable.type_add_gray_46,
                R.drawable.type_add_gray_47,
                R.drawable.type_add_gray_48,
                R.drawable.type_add_gray_49,
                R.drawable.type_add_gray_50,
                R.drawable.type_add_gray_51,
                R.drawable.type_add_gray_52,
                R.drawable.type_add_gray_53,
                R.drawable.type_add_gray_54,
                R.drawable.type_add_gray_55,
                R.drawable.type_add_gray_56,
                R.drawable.type_add_gray_57,
                R.drawable.type_add_gray_58,
                R.drawable.type_add_gray_59,
                R.drawable.type_add_gray_60,

                R.drawable.type_add_gray_61,
                R.drawable.type_add_gray_62,
                R.drawable.type_add_gray_63,
                R.drawable.type_add_gray_64,
                R.drawable.type_add_gray_65,
                R.drawable.type_add_gray_66,
                R.drawable.type_add_gray_67,
                R.drawable.type_add_gray_68,
                R.drawable.type_add_gray_69,
                R.drawable.type_add_gray_70,
                R.drawable.type_add_gray_71,
                R.drawable.type_add_gray_72,
                R.drawable.type_add_gray_73,
                R.drawable.type_add_gray_74,
                R.drawable.type_add_gray_75,
                R.drawable.income_type_gray_7,

                R.drawable.type_add_gray_76,
                R.drawable.type_add_gray_77,
                R.drawable.type_add_gray_78,
                R.drawable.type_add_gray_79,
                R.drawable.type_add_gray_80,
                R.drawable.type_add_gray_81,
                R.drawable.type_add_gray_82,
                R.drawable.type_add_gray_83,
                R.drawable.type_add_gray_84,
                R.drawable.type_add_gray_85,
                R.drawable.type_add_gray_86,
                R.drawable.type_add_gray_87,
                R.drawable.type_add_gray_88,
                R.drawable.type_add_gray_89,
                R.drawable.type_add_gray_90,
                R.drawable.type_add_gray_91,
                R.drawable.type_add_gray_92,
                R.drawable.type_add_gray_93,
                R.drawable.type_add_gray_94,

        };
    }

    /**
     * Small version of the added-category table, with ninety-six slots aligned to the colored and
     * gray versions.
     */
    private static int[] getTypeAddSmallIconIds() {
        return new int[]{
                R.drawable.type_add_small_0,
                R.drawable.type_add_small_1,
                R.drawable.type_add_small_2,
                R.drawable.type_add_small_3,
                R.drawable.type_add_small_4,
                R.drawable.type_add_small_5,
                R.drawable.type_add_small_6,
                R.drawable.type_add_small_7,
                R.drawable.type_add_small_8,
                R.drawable.type_add_small_9,
                R.drawable.type_add_small_10,
                R.drawable.type_add_small_11,
                R.drawable.type_add_small_12,
                R.drawable.type_add_small_13,
                R.drawable.type_add_small_14,
                R.drawable.type_add_small_15,
                R.drawable.type_add_small_16,
                R.drawable.type_add_small_17,
                R.drawable.type_add_small_18,
                R.drawable.type_add_small_19,
                R.drawable.type_add_small_20,
                R.drawable.type_add_small_21,
                R.drawable.type_add_small_22,

                R.drawable.type_add_small_23,
                R.drawable.type_add_small_24,
                R.drawable.type_add_small_25,
                R.drawable.type_add_small_26,

                R.drawable.type_add_small_27,
                R.drawable.type_add_small_28,
                R.drawable.type_add_small_29,
                R.drawable.type_add_small_30,
                R.drawable.type_add_small_31,
                R.drawable.type_add_small_32,
                R.drawable.type_add_small_33,
                R.drawable.type_add_small_34,
                R.drawable.type_add_small_35,
                R.drawable.type_add_small_36,
                R.drawable.type_add_small_37,
                R.drawable.type_add_small_38,
                R.drawable.type_add_small_39,
                R.drawable.type_add_small_40,
                R.drawable.type_add_small_41,
                R.drawable.type_add_small_42,
                R.drawable.type_add_small_43,
                R.drawable.type_add_small_44,
                R.drawable.type_add_small_45,

                R.drawable.type_add_small_46,
                R.drawable.type_add_small_47,
                R.drawable.type_add_small_48,
                R.drawable.type_add_small_49,
                R.drawable.type_add_small_50,
                R.drawable.type_add_small_51,
                R.drawable.type_add_small_52,
                R.drawable.type_add_small_53,
                R.drawable.type_add_small_54,
                R.drawable.type_add_small_55,
                R.drawable.type_add_small_56,
                R.drawable.type_add_small_57,
                R.drawable.type_add_small_58,
                R.drawable.type_add_small_59,
                R.drawable.type_add_small_60,

                R.drawable.type_add_small_61,
                R.drawable.type_add_small_62,
                R.drawable.type_add_small_63,
                R.drawable.type_add_small_64,
                R.drawable.type_add_small_65,
                R.drawable.type_add_small_66,
                R.drawable.type_add_small_67,
                R.drawable.type_add_small_68,
                R.drawable.type_add_small_69,
                R.drawable.type_add_small_70,
                R.drawable.type_add_small_71,
                R.drawable.type_add_small_72,
                R.drawable.type_add_small_73,
                R.drawable.type_add_small_74,
                R.drawable.type_add_small_75,
                R.drawable.income_type_small_7,

                R.drawable.type_add_small_76,
                R.drawable.type_add_small_77,
                R.drawable.type_add_small_78,
                R.drawable.type_add_small_79,
                R.drawable.type_add_small_80,
                R.drawable.type_add_small_81,
                R.drawable.type_add_small_82,
                R.drawable.type_add_small_83,
                R.drawable.type_add_small_84,
                R.drawable.type_add_small_85,
                R.drawable.type_add_small_86,
                R.drawable.type_add_small_87,
                R.drawable.type_add_small_88,
                R.drawable.type_add_small_89,
                R.drawable.type_add_small_90,
                R.drawable.type_add_small_91,
                R.drawable.type_add_small_92,
                R.drawable.type_add_small_93,
                R.drawable.type_add_small_94,

        };
    }

    /**
     * Seven day drawables in order. Index 0 holds the day 1 drawable, so day number d is read at d
     * - 1.
     */
    public static int[] getDailyDayIcons() {
        return new int[]{
                R.drawable.daily_sign_day_1,
                R.drawable.daily_sign_day_2,
                R.drawable.daily_sign_day_3,
                R.drawable.daily_sign_day_4,
                R.drawable.daily_sign_day_5,
                R.drawable.daily_sign_day_6,
                R.drawable.daily_sign_day_7,
        };
    }

    /**
     * Joins the cost, income and added tables in that order into one 119-element array (16 + 7 +
     * 96): cost at 0-15, income at 16-22 and added at 23-118. getResTypeIcon reads this array when
     * pay is 0.
     */
    public static int[] getCostTypeIcon() {
        int[] costIconList = getCostTypeIconIds();
        int[] incomeIconList = getIncomeTypeIconIds();
        int[] typeList = getTypeAddIconIds();
        int[] iconLis = new int[costIconList.length + incomeIconList.length + typeList.length];
        System.arraycopy(costIconList, 0, iconLis, 0, costIconList.length);
        System.arraycopy(incomeIconList, 0, iconLis, costIconList.length, incomeIconList.length);
        // The third block starts after both earlier tables, which is index 23 whichever of the two
        // comes first.
        System.arraycopy(typeList, 0, iconLis, costIconList.length + incomeIconList.length, typeList.length);
        return iconLis;
    }

    /**
     * Same cost-first layout as getCostTypeIcon, built from the gray tables, so an index valid
     * there picks the gray form of the same category.
     */
    public static int[] getCostTypeGrayIcon() {
        int[] costIconList = getCostTypeGrayIconIds();
        int[] incomeIconList = getIncomeTypeGrayIconIds();
        int[] typeList = getTypeAddGrayIconIds();
        int[] iconLis = new int[costIconList.length + incomeIconList.length + typeList.length];
        System.arraycopy(costIconList, 0, iconLis, 0, costIconList.length);
        System.arraycopy(incomeIconList, 0, iconLis, costIconList.length, incomeIconList.length);
        System.arraycopy(typeList, 0, iconLis, costIconList.length + incomeIconList.length, typeList.length);
        return iconLis;
    }

    /**
     * Cost-first join of the small tables, with the same 119-slot layout.
     */
    public static int[] getCostTypeSmallIcon() {
        int[] costIconList = getCostTypeSmallIconIds();
        int[] incomeIconList = getIncomeTypeSmallIconIds();
        int[] typeList = getTypeAddSmallIconIds();
        int[] iconLis = new int[costIconList.length + incomeIconList.length + typeList.length];
        System.arraycopy(costIconList, 0, iconLis, 0, costIconList.length);
        System.arraycopy(incomeIconList, 0, iconLis, costIconList.length, incomeIconList.length);
        System.arraycopy(typeList, 0, iconLis, costIconList.length + incomeIconList.length, typeList.length);
        return iconLis;
    }

    /**
     * Income-first join: income at 0-6, cost at 7-22 and added at 23-118. Only the first two
     * blocks swap relative to getCostTypeIcon. For example, index 16 here is cost_type_9, while in
     * cost-first order it is income_type_0.
     */
    public static int[] getIncomeTypeIcon() {
        int[] incomeIconList = getIncomeTypeIconIds();
        int[] costIconList = getCostTypeIconIds();
        int[] typeList = getTypeAddIconIds();
        int[] iconLis = new int[costIconList.length + incomeIconList.length + typeList.length];
        System.arraycopy(incomeIconList, 0, iconLis, 0, incomeIconList.length);
        System.arraycopy(costIconList, 0, iconLis, incomeIconList.length, costIconList.length);
        // The offset is the sum of both lengths, so added categories keep the same indices in
        // either order.
        System.arraycopy(typeList, 0, iconLis, costIconList.length + incomeIconList.length, typeList.length);
        return iconLis;
    }

    /**
     * Income-first join of the gray tables, mirroring getIncomeTypeIcon index for index.
     */
    public static int[] getIncomeTypeGrayIcon() {
        int[] incomeIconList = getIncomeTypeGrayIconIds();
        int[] costIconList = getCostTypeGrayIconIds();
        int[] typeList = getTypeAddGrayIconIds();
        int[] iconLis = new int[costIconList.length + incomeIconList.length + typeList.length];
        System.arraycopy(incomeIconList, 0, iconLis, 0, incomeIconList.length);
        System.arraycopy(costIconList, 0, iconLis, incomeIconList.length, costIconList.length);
        System.arraycopy(typeList, 0, iconLis, costIconList.length + incomeIconList.length, typeList.length);
        return iconLis;
    }

    /**
     * Income-first join of the small tables, mirroring getIncomeTypeIcon index for index.
     */
    public static int[] getIncomeTypeSmallIcon() {
        int[] incomeIconList = getIncomeTypeSmallIconIds();
        int[] costIconList = getCostTypeSmallIconIds();
        int[] typeList = getTypeAddSmallIconIds();
        int[] iconLis = new int[costIconList.length + incomeIconList.length + typeList.length];
        System.arraycopy(incomeIconList, 0, iconLis, 0, incomeIconList.length);
        System.arraycopy(costIconList, 0, iconLis, incomeIconList.length, costIconList.length);
        System.arraycopy(typeList, 0, iconLis, costIconList.length + incomeIconList.length, typeList.length);
        return iconLis;
    }

    /**
     * Builds the cost-first color array from three integer-array resources, in the same block
     * order as getCostTypeIcon. These are color values, not resource ids. Their lengths come from
     * the resource arrays rather than from the drawable tables, so the block boundaries follow
     * those arrays.
     */
    public static int[] getCostTypeColor(Context context) {
        int[] costColorList = context.getResources().getIntArray(R.array.pie_cost_color);
        int[] incomeColorList = context.getResources().getIntArray(R.array.pie_income_color);
        int[] typeList = context.getResources().getIntArray(R.array.pie_type_new_color);
        int[] colors = new int[costColorList.length + incomeColorList.length + typeList.length];
        System.arraycopy(costColorList, 0, colors, 0, costColorList.length);
        System.arraycopy(incomeColorList, 0, colors, costColorList.length, incomeColorList.length);
        System.arraycopy(typeList, 0, colors, costColorList.length + incomeColorList.length, typeList.length);
        return colors;
    }

    /**
     * Income-first color join, with the same swap of the first two blocks as getIncomeTypeIcon.
     */
    public static int[] getIncomeTypeColor(Context context) {
        int[] incomeColorList = context.getResources().getIntArray(R.array.pie_income_color);
        int[] costColorList = context.getResources().getIntArray(R.array.pie_cost_color);
        int[] typeList = context.getResources().getIntArray(R.array.pie_type_new_color);
        int[] colors = new int[costColorList.length + incomeColorList.length + typeList.length];
        System.arraycopy(incomeColorList, 0, colors, 0, incomeColorList.length);
        System.arraycopy(costColorList, 0, colors, incomeColorList.length, costColorList.length);
        System.arraycopy(typeList, 0, colors, incomeColorList.length + costColorList.length, typeList.length);
        return colors;
    }

    /**
     * Resolves one category icon: pay 0 uses the cost-first list and any other pay uses the
     * income-first list, and the type is then used as an index into that joined array. For
     * example, pay 0 with type 20 gives income_type_4, pay 1 with type 20 gives cost_type_13, and
     * type 30 gives type_add_7 in either order.
     */
    public static int getResTypeIcon(int pay, int type) {
        int res;
        // -1 is reserved for the plus drawable and is tested before any array is built, so it
        // never reaches the range check below.
        if (type == -1) {
            res = R.drawable.cost_type_plus;
        } else {
            final int[] typeIconList;
            if (pay == 0) {
                typeIconList = getCostTypeIcon();
            } else {
                typeIconList = getIncomeTypeIcon();
            }
            // Any other out-of-range index, whether negative or 119 and above, falls back to
            // element 0: cost_type_0 for pay 0 and income_type_0 otherwise.
            if (type >= typeIconList.length || type < 0) {
                res = typeIconList[0];
            } else {
                res = typeIconList[type];
            }
        }
        return res;
    }

    /**
     * Gray counterpart of getResTypeIcon, with the same -1 case, pay split and fallback. The -1
     * case returns the same plus drawable as the colored lookup.
     */
    public static int getResTypeGrayIcon(int pay, int type) {
        int res;
        if (type == -1) {
            res = R.drawable.cost_type_plus;
        } else {
            final int[] typeIconList;
            if (pay == 0) {
                typeIconList = getCostTypeGrayIcon();
            } else {
                typeIconList = getIncomeTypeGrayIcon();
            }
            if (type >= typeIconList.length || type < 0) {
                res = typeIconList[0];
            } else {
                res = typeIconList[type];
            }
        }
        return res;
    }

    /**
     * Small counterpart of getResTypeIcon. Its -1 case returns the same plus drawable as the other
     * two variants.
     */
    public static int getResTypeSmallIcon(int pay, int type) {
        int res;
        if (type == -1) {
            res = R.drawable.cost_type_plus;
        } else {
            final int[] typeIconList;
            if (pay == 0) {
                typeIconList = getCostTypeSmallIcon();
            } else {
                typeIconList = getIncomeTypeSmallIcon();
            }
            if (type >= typeIconList.length || type < 0) {
                res = typeIconList[0];
            } else {
                res = typeIconList[type];
            }
        }
        return res;
    }

    /**
     * Returns a color value for a category, using the same pay split as the icon lookups. There is
     * no -1 case here, so -1 takes the out-of-range branch and returns element 0 of the chosen
     * array.
     */
    public static int getResColor(Context context, int pay, int type) {
        int res;
        final int[] typeColorList;
        if (pay == 0) {
            typeColorList = getCostTypeColor(context);
        } else {
            typeColorList = getIncomeTypeColor(context);
        }
        if (type >= typeColorList.length || type < 0) {
            res = typeColorList[0];
        } else {
            res = typeColorList[type];
        }
        return res;
    }

    /**
     * Nine book icons. getAddBillIcon indexes this array directly with the book value.
     */
    public static int[] getAddBillBookIcon() {
        return new int[]{
                R.drawable.add_bill_book_icon1,
                R.drawable.add_bill_book_icon2,
                R.drawable.add_bill_book_icon3,
                R.drawable.add_bill_book_icon4,
                R.drawable.add_bill_book_icon5,
                R.drawable.add_bill_book_icon6,
                R.drawable.add_bill_book_icon7,
                R.drawable.add_bill_book_icon8,
                R.drawable.add_bill_book_icon9,
        };
    }

    /**
     * Nine book-list icons, read by getBookListIcon(int).
     */
    public static int[] getBookListIcon() {
        return new int[]{
                R.drawable.book_list_icon1,
                R.drawable.book_list_icon2,
                R.drawable.book_list_icon3,
                R.drawable.book_list_icon4,
                R.drawable.book_list_icon5,
                R.drawable.book_list_icon6,
                R.drawable.book_list_icon7,
                R.drawable.book_list_icon8,
                R.drawable.book_list_icon9,
        };
    }

    /**
     * Nine scene drawables, read by getAccountSceneIcon.
     */
    public static int[] getBookSceneIcon() {
        return new int[]{
                R.drawable.book_scene1,
                R.drawable.book_scene2,
                R.drawable.book_scene3,
                R.drawable.book_scene4,
                R.drawable.book_scene5,
                R.drawable.book_scene6,
                R.drawable.book_scene7,
                R.drawable.book_scene8,
                R.drawable.book_scene9,
        };
    }

    /**
     * Nine list-scene drawables, read by getAccountListSceneIcon.
     */
    public static int[] getBookListSceneIcon() {
        return new int[]{
                R.drawable.book_list_scene1,
                R.drawable.book_list_scene2,
                R.drawable.book_list_scene3,
                R.drawable.book_list_scene4,
                R.drawable.book_list_scene5,
                R.drawable.book_list_scene6,
                R.drawable.book_list_scene7,
                R.drawable.book_list_scene8,
                R.drawable.book_list_scene9,
        };
    }

    /**
     * Nine timeline backgrounds, read by getAccountChildBg(int).
     */
    public static int[] getAccountChildBg() {
        return new int[]{
                R.drawable.account_time_line_1,
                R.drawable.account_time_line_2,
                R.drawable.account_time_line_3,
                R.drawable.account_time_line_4,
                R.drawable.account_time_line_5,
                R.drawable.account_time_line_6,
                R.drawable.account_time_line_7,
                R.drawable.account_time_line_8,
                R.drawable.account_time_line_9,
        };
    }

    /**
     * Five wallet-account drawables. The int lookup treats them as one-based, so type 1 reads
     * index 0.
     */
    public static int[] getWalletAccountSelectIcon() {
        return new int[]{
                R.drawable.wallet_account_select1,
                R.drawable.wallet_account_select2,
                R.drawable.wallet_account_select3,
                R.drawable.wallet_account_select4,
                R.drawable.wallet_account_select5,
        };
    }

    /**
     * Larger set parallel to getWalletAccountSelectIcon, with the same five positions.
     */
    public static int[] getWalletAccountSelectBigIcon() {
        return new int[]{
                R.drawable.wallet_account_select1_144,
                R.drawable.wallet_account_select2_144,
                R.drawable.wallet_account_select3_144,
                R.drawable.wallet_account_select4_144,
                R.drawable.wallet_account_select5_144,
        };
    }

    /**
     * Five drawables read by getWalletAccountSetIcon using one-based types.
     */
    public static int[] getWalletAccountSetIcon() {
        return new int[]{
                R.drawable.wallet_account_set1,
                R.drawable.wallet_account_set2,
                R.drawable.wallet_account_set3,
                R.drawable.wallet_account_set4,
                R.drawable.wallet_account_set5,
        };
    }

    /**
     * Three guide drawables chosen by hour in getHomeGuideIcon: entry 0 for hours 5-11, entry 1
     * for 12-17 and entry 2 for the rest.
     */
    public static int[] getGuideIcon() {
        return new int[]{
                R.drawable.home_guide_1,
                R.drawable.home_guide_2,
                R.drawable.home_guide_3,
        };
    }

    /**
     * Seven event drawables indexed by event type. Index 6 is reached either by type 6 itself or
     * by type 0 with money type 1.
     */
    public static int[] getEventDayIcon() {
        return new int[]{
                R.drawable.event_day_other_cost,//0
                R.drawable.event_day_rent,//1
                R.drawable.event_day_installment,//2
                R.drawable.event_day_wage,//3
                R.drawable.event_day_pocket,//4
                R.drawable.event_day_phone_charge,//5
                R.drawable.event_day_other_income,//6
        };
    }

    /**
     * Same seven-slot order as getEventDayIcon. The lookup uses this set instead when the node's
     * status is not 0.
     */
    public static int[] getEventDayEndIcon() {
        return new int[]{
                R.drawable.event_day_other_cost_end,//0
                R.drawable.event_day_rent_end,//1
                R.drawable.event_day_installment_end,//2
                R.drawable.event_day_wage_end,//3
                R.drawable.event_day_pocket_end,//4
                R.drawable.event_day_phone_charge_end,//5
                R.drawable.event_day_other_income_end,//6
        };
    }

    /**
     * Calendar variant with the same seven-slot order.
     */
    public static int[] getEventDayCalendarIcon() {
        return new int[]{
                R.drawable.event_calendar_cost_other,//0
                R.drawable.event_calendar_rent,//1
                R.drawable.event_calendar_installment,//2
                R.drawable.event_calendar_wage,//3
                R.drawable.event_calendar_pocket,//4
                R.drawable.event_calendar_phone_charge,//5
                R.drawable.event_calendar_income_other,//6
        };
    }

    /**
     * Home variant with the same seven-slot order.
     */
    public static int[] getEventDayHomeIcon() {
        return new int[]{
                R.drawable.event_day_home_cost_other,//0
                R.drawable.event_day_home_rent,//1
                R.drawable.event_day_home_installment,//2
                R.drawable.event_day_home_wage,//3
                R.drawable.event_day_home_pocket,//4
                R.drawable.event_day_home_phone_charge,//5
                R.drawable.event_day_home_income_other,//6
        };
    }

    /**
     * Reads a color value, not a resource id, from the account_bg_colors resource array. An index
     * outside the array returns the first color.
     */
    public static int getBookBgColor(Context context, int index) {
        int[] bgIds = context.getResources().getIntArray(R.array.account_bg_colors);
        return index < 0 || index >= bgIds.length ? bgIds[0] : bgIds[index];
    }

    /**
     * Negative or too-large values clamp to index 0; for example, 9 returns book_scene1.
     */
    public static int getAccountSceneIcon(int index) {
        int[] icons = getBookSceneIcon();
        return icons[index >= icons.length || index < 0 ? 0 : index];
    }

    /**
     * Same clamping as getAccountSceneIcon, applied to the list-scene drawables.
     */
    public static int getAccountListSceneIcon(int index) {
        int[] icons = getBookListSceneIcon();
        return icons[index >= icons.length || index < 0 ? 0 : index];
    }

    /**
     * -1 and -2 are checked before the array is built and map to fixed drawables. Any other value
     * outside 0 to 8 returns add_bill_book_icon1.
     */
    public static int getAddBillIcon(int book) {
        if (book == -1) {
            return R.drawable.add_bill_book_unselect2;
        }
        if (book == -2) {
            return R.drawable.add_bill_book_add;
        }
        int[] addBillIds = getAddBillBookIcon();
        return addBillIds[book >= addBillIds.length || book < 0 ? 0 : book];
    }

    /**
     * Clamped lookup: values outside 0 to 8 return book_list_icon1.
     */
    public static int getBookListIcon(int book) {
        int[] bookListIcons = getBookListIcon();
        return bookListIcons[book >= bookListIcons.length || book < 0 ? 0 : book];
    }

    /**
     * Clamped lookup over the nine timeline backgrounds; out-of-range types return the first one.
     */
    public static int getAccountChildBg(int accountType) {
        int[] accountBgs = getAccountChildBg();
        return accountBgs[accountType >= accountBgs.length || accountType < 0 ? 0 : accountType];
    }

    /**
     * Types 1 and 3 each have their own drawable. Every other value, including 0 and 2, returns
     * the college drawable.
     */
    public static int getCharacterGif(int type) {
        return type == 1 ? R.drawable.character_move_high :
                (type == 3 ? R.drawable.character_move_social : R.drawable.character_move_college);
    }

    /**
     * 0 and -1 map to fixed drawables. Other types are one-based: 1 to 5 pick entries 0 to 4, and
     * any type above 5 is reset to 1, so 7 returns wallet_account_select1.
     */
    public static int getWalletAccountSelectIcon(int type) {
        if (type == 0) {
            return R.drawable.wallet_account_unselect;
        }
        if (type == -1) {
            return R.drawable.add_bill_add_wallet;
        }
        int[] ids = ImgColorResArray.getWalletAccountSelectIcon();
        type = type > ids.length ? 1 : type;
        return ids[type - 1];
    }

    /**
     * Same mapping as getWalletAccountSelectIcon, over the larger drawables and with the same 0
     * and -1 drawables.
     */
    public static int getWalletAccountSelectBigIcon(int type) {
        if (type == 0) {
            return R.drawable.wallet_account_unselect;
        }
        if (type == -1) {
            return R.drawable.add_bill_add_wallet;
        }
        int[] ids = ImgColorResArray.getWalletAccountSelectBigIcon();
        type = type > ids.length ? 1 : type;
        return ids[type - 1];
    }

    /**
     * One-based lookup without the 0 or -1 cases of the select variants: 1 to 5 pick entries 0 to
     * 4, and values above 5 are treated as 1.
     */
    public static int getWalletAccountSetIcon(int type) {
        int[] ids = ImgColorResArray.getWalletAccountSetIcon();
        type = type > ids.length ? 1 : type;
        return ids[type - 1];
    }

    /**
     * Picks a guide drawable by the hour from CalendarUtil.getHour: 5-11 gives entry 0, 12-17
     * entry 1, and 18-23 or 0-4 entry 2. For example, hour 3 gives home_guide_3.
     */
    public static int getHomeGuideIcon() {
        int[] ids = getGuideIcon();
        int hour = CalendarUtil.getHour();
        // 5:00 - 12:00 12:00 - 18:00 18:00 - 24:00
        if (hour >= 5 && hour < 12) {
            return ids[0];
        }
        if (hour >= 12 && hour < 18) {
            return ids[1];
        }
        // The hour < 5 part sends early-morning hours to the same entry as the evening, so this
        // range wraps around midnight.
        if ((hour >= 18 && hour < 24) || hour < 5) {
            return ids[2];
        }
        // Reached only when the hour is 24 or more, since every smaller value matches one of the
        // branches above.
        return ids[0];
    }

    /**
     * Returns a color resource id, unlike getResColor, which returns a color value, so callers
     * must resolve it themselves. Together the two ranges in the condition cover hours 5 through
     * 17, which give color2; all other hours give white.
     */
    public static int getHomeYearColorTv() {
        int hour = CalendarUtil.getHour();
        // 5:00 - 12:00 12:00 - 18:00
        if ((hour >= 5 && hour < 12) || (hour >= 12 && hour < 18)) {
            return R.color.color2;
        }
        return R.color.white;
    }

    /**
     * Status 0 selects the normal set and any other status selects the end set. Type 0 with money
     * type 1 returns entry 6 of that set. Other types index the set directly, with 7 or more
     * falling back to entry 0. For example, status 2 with type 3 returns event_day_wage_end.
     */
    public static int getEventDayIcon(EventDayNode node) {
        // 0 - other 1 - rent 2 - installment 3 - wage 4 - pocket 5 - phone_charge
        int type = node.getEventType();
        int[] icons;
        if (node.getStatus() == 0) {
            icons = getEventDayIcon();
        } else {
            icons = getEventDayEndIcon();
        }
        if (type == 0 && node.getMoneyType() == 1) {
            return icons[6];
        }
        return type < icons.length ? icons[type] : icons[0];
    }

    /**
     * Same type and money-type mapping as getEventDayIcon(EventDayNode), applied to the calendar
     * set and without the status split.
     */
    public static int getEventDayCalendarIcon(EventDayNode node) {
        // 0 - other 1 - rent 2 - installment 3 - wage 4 - pocket 5 - phone_charge
        int type = node.getEventType();
        int[] icons = getEventDayCalendarIcon();
        if (type == 0 && node.getMoneyType() == 1) {
            return icons[6];
        }
        return type < icons.length ? icons[type] : icons[0];
    }

    /**
     * Same mapping applied to the home set, again with no status split.
     */
    public static int getEventDayHomeIcon(EventDayNode node) {
        // 0 - other 1 - rent 2 - installment 3 - wage 4 - pocket 5 - phone_charge
        int type = node.getEventType();
        int[] icons = getEventDayHomeIcon();
        if (type == 0 && node.getMoneyType() == 1) {
            return icons[6];
        }
        return type < icons.length ? icons[type] : icons[0];
    }

}
