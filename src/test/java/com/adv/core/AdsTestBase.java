package com.adv.core;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.jh.configmanager.AdzConfig;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import config.AdzConfig2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the ad tests share: the started game, the callbacks it got, its views, the ad zones. */
public abstract class AdsTestBase extends GameTestBase {

    protected GameActivity game;

    protected GameActivity start() {
        game = startGame();
        return game;
    }

    protected String gameLog() {
        return game.getGameGLSurfaceView().getText().toString();
    }

    /** The game's callbacks of a key, one line each ("64 {result=1, actionTime=...}"). */
    protected String callbacks(String key) {
        StringBuilder lines = new StringBuilder();
        for (String line : gameLog().split("\n")) {
            if (line.startsWith(key + " ")) {
                lines.append(line).append('\n');
            }
        }
        return lines.toString();
    }

    /** Runs the main looper until the condition holds (bids run on a pool thread). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected <T extends View> T find(Class<T> type) {
        return find(game.getWindow().getDecorView(), type);
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a stand-in keeps in a static field (a flag the SDK was handed). */
    protected static Object recorded(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The zone of an ad type in the ad configuration (assets). */
    protected AdzConfig2 zone(int adzType) {
        for (AdzConfig2 zone : AdzConfig.load(app()).zones) {
            if (zone.adzType == adzType) {
                return zone;
            }
        }
        throw new AssertionError(adzType);
    }
}
