/*
 * Stand-in for the dorravio SDK framework's statistics configuration (carries nothing the
 * plug-in reads).
 */
package org.dorravio.sdk.statistics;

public class StatisticsConfig {
}
