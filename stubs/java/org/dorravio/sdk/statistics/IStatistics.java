/*
 * Stand-in for the dorravio SDK framework's statistics plug-in interface.
 */
package org.dorravio.sdk.statistics;

public interface IStatistics {
    void initConfig(StatisticsConfig config);

    void doStatistics(Object... args);
}
