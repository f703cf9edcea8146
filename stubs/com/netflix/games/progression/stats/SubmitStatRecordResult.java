// Stand-in for the Netflix games SDK: the record submitted and the player's aggregate after it.
package com.netflix.games.progression.stats;

public class SubmitStatRecordResult {
    public final StatRecord submittedStat;
    public final AggregatedStat aggregatedStat;

    public SubmitStatRecordResult(StatRecord submittedStat, AggregatedStat aggregatedStat) {
        this.submittedStat = submittedStat;
        this.aggregatedStat = aggregatedStat;
    }
}
