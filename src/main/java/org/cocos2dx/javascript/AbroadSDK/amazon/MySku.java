package org.cocos2dx.javascript.AbroadSDK.amazon;

public enum MySku {
    ;

    private static String[] skuIds;

    public static void init(String[] skuIds_) {
        skuIds = skuIds_;
    }

    /**
     * Looks up a SKU string among the registered SKUs.
     *
     * @param input The SKU string
     * @return The matching registered SKU, or null if it is not registered
     */
    public static String fromSku(String input) {
        for (int x = 0; x< skuIds.length; x++){
            if (skuIds[x].equals(input)){
                return skuIds[x];
            }
        }
        return null;
    }
}
