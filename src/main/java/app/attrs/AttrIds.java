/*
 * Holds fixed groups of integer attribute identifiers as public static arrays, from one to eleven
 * entries each, for other code to read by group; the class carries no behaviour of its own.
 */
package app.attrs;

public abstract class AttrIds {
    /**
     * final fixes each array reference only; the elements themselves stay writable by any caller.
     */
    public static final int[] pairAttrs = {2130904272, 2130904361};
    public static final int[] singleAttr = {2130903655};
    public static final int[] triAttrs = {2130903711, 2130903712, 2130903713};
    public static final int[] octaAttrs = {2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721};
    public static final int[] pairAttrsB = {2130903120, 2130904473};
    public static final int[] triAttrsB = {2130903727, 2130903728, 2130903729};
    public static final int[] singleAttrB = {2130903746};
    public static final int[] elevenAttrs = {2130903153, 2130903154, 2130903155, 2130903170, 2130903171, 2130903172, 2130903752, 2130903878, 2130903879, 2130903880, 2130903881};
    public static final int[] sixAttrs = {2130903751, 2130904195, 2130904196, 2130904197, 2130904198, 2130904199};
    public static final int[] quadAttrs = {2130904200, 2130904201, 2130904202, 2130904203};
}
