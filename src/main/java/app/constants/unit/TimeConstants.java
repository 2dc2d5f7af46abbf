/*
 * Gives the same time units counted in seconds, so DAY is 24 * 3600 = 86400.
 */
package app.constants.unit;

/**
 * 以秒为单位的时间常量
 */
public interface TimeConstants {
    int SEC = 1;
    int MIN = 60;
    int HOUR = 3600;
    int DAY = 86400;
}
