/*
 * Holds a shared attribute name string constant.
 */
package net.dalmedex.icecore.inventory;

public interface ICEcycleAttributeNameConstants
{
    public static String MAX_STOCK_PLAN_TAGS = "Max_Stock_Plan_Tags";
}
