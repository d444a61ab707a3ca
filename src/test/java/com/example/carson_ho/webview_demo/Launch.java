/*
 * Runs the app headlessly under Robolectric. A list of set-up Activities models the back stack.
 * show idles the looper and moves pending start requests into that list, and top drops finished
 * entries before picking the last one. exitStatus wraps each click, so a System.exit from the app
 * becomes a printed status code instead of ending the JVM.
 */
package com.example.carson_ho.webview_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.SplashActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 启动应用：在 Robolectric 下只做 Android 那一份工作，不多做。
// 启动 SplashActivity，打开栈顶 Activity 启动的每个 Activity，
// 按顺序把 -Dtaps 中的点击（视图 id 名，逗号分隔，如 -Dtaps=confirm）交给栈顶界面，
// 每一步之后打印栈顶 Activity 的名字及其可见 TextView、Button 的文字。
// 应用调用 System.exit 时，打印应用已退出及其状态码，然后停止。
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Activities in launch order; the last one not finishing counts as the screen on top.
     */
    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show("启动");
        String taps = System.getProperty("taps", "");
        // An unset property gives "", which splits into one empty token that the next line skips;
        // "a,,b" likewise skips its middle entry.
        for (String tap : taps.split(",")) {
            if (tap.isEmpty()) continue;
            Activity top = top();
            // getIdentifier returns 0 for a name with no id resource, so a misspelt name leaves
            // view null and the bound method reference on the next line throws.
            View view = top.findViewById(top.getResources().getIdentifier(tap, "id", top.getPackageName()));
            Integer status = exitStatus(view::performClick);
            if (status != null) {
                System.out.println("== 点击 " + tap + "：应用已退出，状态码 " + status);
                return;
            }
            show("点击 " + tap);
        }
    }

    // 打开新启动的 Activity，然后打印栈顶界面
    @SuppressWarnings("unchecked")
    private void show(String step) throws Exception {
        // Idling first runs posted work, such as callbacks that start or finish Activities, before
        // the pending intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Drains every queued start request. An Activity that starts another in onCreate adds to
        // the queue during setup(), so the same loop picks it up.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The class name comes from the intent's explicit component, and the intent itself is
            // passed so the new Activity sees the same extras.
            stack.add(Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get());
        }
        Activity top = top();
        System.out.println("== " + step + "：" + top.getClass().getName());
        print(top.getWindow().getDecorView());
    }

    private Activity top() {
        // Pruning finishing Activities first lets a finish() call, such as the splash closing
        // after consent, uncover the one beneath it.
        stack.removeIf(Activity::isFinishing);
        return stack.get(stack.size() - 1);
    }

    /**
     * Walks the tree depth first in child order. Button extends TextView, so buttons print too,
     * tagged with their simple class name.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // 运行 action；应用调用 System.exit 时返回其状态码，否则返回 null
    @SuppressWarnings("removal")
    static Integer exitStatus(Runnable action) {
        // A local SecurityException subtype carries the exit code out of checkExit, so the catch
        // below can tell it apart from any other security failure.
        class Exit extends SecurityException {
            final int status;
            Exit(int status) { this.status = status; }
        }
        // The empty checkPermission lets every other permission check pass while this manager is
        // installed, so only exits are intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) { throw new Exit(status); }
        });
        try {
            action.run();
            return null;
        } catch (Exit e) {
            return e.status;
        } finally {
            // Runs on every path, so code after the action, including the test runner itself, can
            // exit normally again.
            System.setSecurityManager(null);
        }
    }
}
