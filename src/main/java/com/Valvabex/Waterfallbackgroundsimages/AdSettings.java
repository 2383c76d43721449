/*
 * Plain holder of public fields: start and end values, three counters, names and labels, and four
 * levels that each have an id and a fallback. Nothing sets defaults beyond Java's zero and null.
 */
package com.Valvabex.Waterfallbackgroundsimages;

public class AdSettings {
    public long  startTime;
    public long endTime;
    public long usageCount;
    public long surrenderValue;
    public long squeezeValue;
    public  String mySpaceId;
    public  String name;
    public  String campaignName;
    public String diskLabel;
    public    String level1Id;
    public  String level1Fallback;

    public  String level2Id;
    public  String level2Fallback;

    public  String level3Id;
    public  String level3Fallback;

    public  String level4Id;
    public  String level4Fallback;

}
