package com.app.london.AlarmManager.callback;

import android.content.Context;

import com.app.london.AlarmManager.bean.AlarmRule;

import java.util.List;

/**
 * Results of RegularAlarmDataServiceClient requests, on the main thread, with the codes of
 * RegularAlarmDataService.ResultCode.
 */
public interface AlarmRuleCallback {
    void onQueryAllAlarmRules(Context context, Integer resultCode, List<AlarmRule> alarmRuleList);

    void onAddAlarmRule(Context context, Integer resultCode, AlarmRule alarmRule);

    void onDeleteAlarmRule(Context context, Integer resultCode);

    void onUpdateAlarmRuleEnabled(Context context, Integer resultCode);

    void onUpdateAlarmRule(Context context, Integer resultCode);
}
