/*
 * Persisted ad-frequency state: current day, today's shows, last reward time.
 */
package gps.synergy.speedometer.datas;

public class AdsData {

    public String day;
    public int dayCount = 0;
    public long freeTime = 0;
}
