package com.teltanex.coachingfoot.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down, once a second, the time left until the matchday closes, showing the days, hours,
 * minutes and seconds in four TextViews. Hours, minutes and seconds take two digits. At the end
 * all four show zero.
 */
public class ChronoCloseMatchday extends CountDownTimer {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final TextView days;
    private final TextView hours;
    private final TextView minutes;
    private final TextView seconds;

    public ChronoCloseMatchday(long millisInFuture, TextView days, TextView hours, TextView minutes, TextView seconds) {
        super(millisInFuture, SECOND);
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        show(millisInFuture);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        show(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        show(0);
    }

    private void show(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        days.setText(String.valueOf(millis / DAY));
        hours.setText(String.format(Locale.US, "%02d", (millis % DAY) / HOUR));
        minutes.setText(String.format(Locale.US, "%02d", (millis % HOUR) / MINUTE));
        seconds.setText(String.format(Locale.US, "%02d", (millis % MINUTE) / SECOND));
    }
}
