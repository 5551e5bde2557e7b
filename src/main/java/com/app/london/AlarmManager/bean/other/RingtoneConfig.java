package com.app.london.AlarmManager.bean.other;

import java.io.Serializable;

/**
 * A rule's ringtone choice. Nothing in the app picks one yet (the picker request in
 * AlertsEditFragment is never started), so it holds no settings.
 */
public class RingtoneConfig implements Serializable {
}
