package com.renlano.common.buryingpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderUserActionTest {

    @Test
    public void aUserActionIsKeptOnTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        RecorderUserAction.addNewCommonUserAction(context, RecorderUserAction.EVENT_SMALL_CARD,
                RecorderUserAction.KEY_CLICK_SMALL_CARD_START_RECORD,
                Collections.singletonMap("count", "1"), false);

        File log = new File(context.getFilesDir(), "statistics/user_action.log");
        assertTrue(log.exists());
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        JSONObject event = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("event_small_card", event.getString("group"));
        assertEquals("click_small_card_start_record", event.getString("event"));
        assertEquals("1", event.getJSONObject("params").getString("count"));
    }
}
