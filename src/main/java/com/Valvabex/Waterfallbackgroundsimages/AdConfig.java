/*
 * Parses one comma-separated ad rule into six numbers, a placement and an ad key. The string needs
 * at least eight fields, and the first six must be whole numbers once spaces are removed;
 * otherwise every number is zero and both strings are empty.
 */
package com.Valvabex.Waterfallbackgroundsimages;

public class AdConfig {
    long id;
    long refine;
    long weight;
    long startValue;
    long everyN;
    long maxShows;
    String placement;
    String adKey;

    /**
     * Example: "3, 0, 5, 2, 4, 10, Home, abc" gives id 3, refine 0, weight 5, startValue 2, everyN
     * 4, maxShows 10, placement "home" and adKey "abc"; fields after the eighth are ignored.
     */
    public AdConfig(String config) {
        String[] mIds = config.split(",");
        if (mIds.length > 7) {
            if (!isNumeric(mIds[0].replace(" ","")) || !isNumeric(mIds[1].replace(" ","")) || !isNumeric(mIds[2].replace(" ","")) || !isNumeric(mIds[3].replace(" ","")) || !isNumeric(mIds[4].replace(" ","")) || !isNumeric(mIds[5].replace(" ","")))
            {
                this.id = 0;
                this.refine = 0;
                this.weight = 0;
                this.startValue = 0;
                this.everyN = 0;
                this.maxShows = 0;
                this.placement = "";
                this.adKey = "";

                return;
            }
            this.id = Long.parseLong(mIds[0].replace(" ", ""));
            this.refine = Long.parseLong(mIds[1].replace(" ", ""));
            this.weight = Long.parseLong(mIds[2].replace(" ", ""));
            this.startValue = Long.parseLong(mIds[3].replace(" ", ""));
            this.everyN = Long.parseLong(mIds[4].replace(" ", ""));
            // Keeps everyN at least 1 for a parsed rule, so 0 or a negative entry means every
            // call; the two fallback paths leave it at 0.
            if (this.everyN < 1)
                this.everyN = 1;
            this.maxShows = Long.parseLong(mIds[5].replace(" ", ""));
            this.placement = mIds[6].replace(" ", "").toLowerCase();
            this.adKey = mIds[7].replace(" ", "");

        } else {
            this.id = 0;
            this.refine = 0;
            this.weight = 0;
            this.startValue = 0;
            this.everyN = 0;
            this.maxShows = 0;
            this.placement = "";
            this.adKey = "";
        }

    }

    /**
     * True only when the whole string parses as a long, so empty text, decimals or values beyond
     * the long range give false.
     */
    public boolean isNumeric(String strNum) {

        try {
            Long.parseLong(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
