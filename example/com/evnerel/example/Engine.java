/*
 * Builds the module host that the example start and the tests drive. The constructor must run
 * first: it fills the name-to-class table from the registration list and runs every delegate the
 * list names. After that, window() and module() make their objects lazily, and repeated requests
 * for the same key return the same object. call() then invokes one module method reflectively and
 * collects that call's replies. close() runs onClean on every module made so far, then forgets all
 * windows and modules, so later calls start from fresh objects.
 */
package com.evnerel.example;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app engine's part, as the start runs it: the module registration (src/main/module.json) and
 * the app config (example/config.json) are read, each application delegate runs once, one module
 * object is made per window, jsmethod_&lt;method&gt; is called with the page's parameters, and every
 * callback, every view that goes into or out of a window and every toast is printed.
 */
public class Engine {

    /**
     * The context comes from Robolectric's runtime, so an Engine can only be built inside a
     * Robolectric test run, as every shown caller is.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    /**
     * Filled only by the constructor, from registration name to class name; if a later entry has
     * the same name, it replaces the earlier class.
     */
    private final Map<String, String> classes = new HashMap<>();
    private final Map<String, UZWebView> windows = new HashMap<>();
    /**
     * Keyed by "window name", for example "w chatRoom". Insertion order is kept, so close() cleans
     * modules in the order they were first made.
     */
    private final Map<String, UZModule> modules = new LinkedHashMap<>();
    /**
     * Counts the toasts already printed. After each call it is compared with Robolectric's running
     * toast count, so only a newer toast is printed, and only the latest if one call showed
     * several.
     */
    private int toasts;

    public Engine(PrintStream out) throws Exception {
        this.out = out;
        // Both paths are relative, so the run must start in the project root.
        JSONArray registration = new JSONArray(read("src/main/module.json"));
        AppInfo appInfo = new AppInfo(new JSONObject(read("example/config.json")));
        for (int i = 0; i < registration.length(); i++) {
            JSONObject module = registration.getJSONObject(i);
            classes.put(module.getString("name"), module.getString("class"));
            if (module.has("delegate")) {
                // Delegates are built with their no-argument constructor and started here, so each
                // new Engine, such as one made in every test's setUp, starts them again.
                ApplicationDelegate delegate = (ApplicationDelegate) Class.forName(module.getString("delegate")).newInstance();
                delegate.onApplicationCreate(context, appInfo);
            }
        }
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }

    /**
     * The hierarchy listener is attached only when the window is first made, so every later add or
     * remove of a child view is printed under the window's name.
     */
    public UZWebView window(final String name) {
        UZWebView window = windows.get(name);
        if (window == null) {
            window = new UZWebView(context);
            window.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Children must carry RelativeLayout.LayoutParams, or this cast throws. A view
                    // at margins 10,20 sized 320x240 in window "w" prints "w: + <class> at 10,20
                    // size 320x240".
                    RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    print(name + ": + " + child.getClass().getSimpleName() + " at " + frame.leftMargin + "," + frame.topMargin
                            + " size " + frame.width + "x" + frame.height);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    print(name + ": - " + child.getClass().getSimpleName());
                }
            });
            windows.put(name, window);
        }
        return window;
    }

    public UZModule module(String window, String name) throws Exception {
        String key = window + " " + name;
        UZModule module = modules.get(key);
        if (module == null) {
            // The name must be registered; otherwise Class.forName gets null and throws. The
            // module class needs a public constructor that takes a UZWebView, and it receives this
            // window's shared view.
            module = (UZModule) Class.forName(classes.get(name)).getConstructor(UZWebView.class).newInstance(window(window));
            modules.put(key, module);
        }
        return module;
    }

    /**
     * @return this call's replies, as the page gets them; later replies to the same callback are
     * added as they come
     */
    public List<String> call(String window, String name, final String method, String param) throws Exception {
        // Labels printed lines, for example "anchor chatRoom.enterChatRoom".
        final String caller = window + " " + name + "." + method;
        // The context holds on to this list, so a caller that keeps it sees replies that arrive
        // during later calls, as the callback tests rely on.
        final List<String> replies = new ArrayList<>();
        UZModuleContext moduleContext = new UZModuleContext(param, context) {
            @Override
            protected void onReply(Object ret, JSONObject err) {
                // A null ret prints as "null". For example, ret {} with err {"code":13001} records
                // "error {} {\"code\":13001}".
                String reply = err == null ? String.valueOf(ret) : "error " + ret + " " + err;
                replies.add(reply);
                print(caller + " -> " + reply);
            }
        };
        UZModule module = module(window, name);
        try {
            // The method must be public and take exactly one UZModuleContext. If no such method
            // exists, NoSuchMethodException leaves call() unhandled.
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, moduleContext);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the module is printed with " threw " and not rethrown, so
            // the replies gathered so far are still returned.
            print(caller + " threw " + e.getCause());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return replies;
    }

    /**
     * Closes every window: its modules get onClean.
     */
    public void close() throws Exception {
        // setAccessible lets reflection call onClean whatever its access modifier.
        Method onClean = UZModule.class.getDeclaredMethod("onClean");
        onClean.setAccessible(true);
        for (UZModule module : modules.values()) {
            onClean.invoke(module);
        }
        // Only the maps are cleared; views already added stay in the old UZWebView objects, and
        // the next call for any window builds a new one.
        modules.clear();
        windows.clear();
    }

    private void print(String line) {
        // A null stream silences all output, which is how the tests build their engines.
        if (out != null) {
            out.println(line);
        }
    }
}
