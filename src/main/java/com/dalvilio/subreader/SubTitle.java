/*
 * A plain holder for one subtitle cue's text, number and time strings.
 */
package com.dalvilio.subreader;

public class SubTitle {


    public String SRText;
    public String SRTNum;
    public String SRTStart0;
    public String SRTStop0;
    public String SRTime;

}
