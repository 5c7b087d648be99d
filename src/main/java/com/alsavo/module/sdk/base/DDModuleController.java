/*
 * Keeps one lazily created controller that loads modules and relays events to them. init lists
 * every file under the "modules" asset folder and parses each one into a DDModuleConfig. It then
 * creates the named DDModuleContext subclass, calls its init and registers it by module name. The
 * public static event methods pass page, user and termination events to every registered module,
 * always with the one shared DDContext. receiverMessage sends a push message only to the module it
 * names. Events that arrive before init are dropped, because the module map stays null until init
 * runs.
 */
package com.alsavo.module.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.module.sdk.module.DDPushMessage;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.view.DDPage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *
 * 模块管理
 */
public class DDModuleController {

    /**
     * Keyed by the module name from each config file. A HashMap has no fixed order, so no order
     * among modules receiving the same event is set.
     */
    public Map<String, DDModule> modules;

    private static final String MODULE_PATH = "modules";
    /**
     * Created on the first call to get and kept for the life of the process.
     */
    private static DDModuleController mModuleController;

    /**
     * Set at the end of the first init. Later init calls re-run each module's init instead of
     * scanning the assets again.
     */
    private boolean isInit;

    /**
     * Created only after the asset listing succeeds. If the listing fails it stays null until
     * receiverMessage creates it.
     */
    private DDContext mContext;

    private DDModuleController() {
    }

    private static DDModuleController get() {
        if (mModuleController == null) {
            mModuleController = new DDModuleController();
        }
        return mModuleController;
    }

    public static void init(Context context) {
        DDModuleController moduleController = get();
        // On a repeat call the registry is not rebuilt. Each module already loaded gets init again
        // with the stored context.
        if (moduleController.isInit) {
            moduleInit(moduleController.mContext);
            return;
        }
        // The map is created before the listing, so a failed listing leaves it empty rather than
        // null.
        moduleController.modules = new HashMap<String, DDModule>();
        try {
            String[] list = context.getAssets().list(MODULE_PATH);
            moduleController.mContext = new DDContext(context);
            for (int i = 0; i < list.length; i++) {
                InputStream open = null;
                DDModuleConfig config = null;
                try {
                    // Each entry is opened by its path, for example "modules/pay.json" for the
                    // entry "pay.json".
                    open = context.getResources().getAssets().open(MODULE_PATH + "/" + list[i]);
                    config = DDJsonUtils.parseBeanFromStream(open, DDModuleConfig.class);
                } catch (IOException e) {
                    // A file that cannot be read or parsed is skipped, and the loop goes on to the
                    // other files.
                    e.printStackTrace();
                }
                if (config != null) {
                    init(moduleController.mContext, config);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // This flag is set even when nothing loaded, so a later init never retries the scan.
        moduleController.isInit = true;
    }

    public static void userLogin(DDUser user) {
        moduleUserLogin(user);
    }

    public static void userLogout(DDUser user) {
        moduleUserLogout(user);
    }

    public static void onCreate(DDPage page) {
        moduleOnCreate(page);
    }

    public static void onStart(DDPage page) {
        moduleOnStart(page);
    }

    public static void onResume(DDPage page) {
        moduleOnResume(page);
    }

    public static void onRestart(DDPage page) {
        moduleOnRestart(page);
    }

    public static void onPause(DDPage page) {
        moduleOnPause(page);
    }

    public static void onStop(DDPage page) {
        moduleOnStop(page);
    }

    public static void onDestroy(DDPage page) {
        moduleOnDestroy(page);
    }

    public static void onAppTerminate() {
        moduleOnAppTerminate();
    }

    /**
     * Returns null when no module is registered under that name.
     */
    public static DDModuleContext getModuleContext(String moduleName) {
        DDModuleContext moduleContext = null;
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules.containsKey(moduleName)) {
            DDModule ddModule = modules.get(moduleName);
            if (ddModule != null) {
                moduleContext = ddModule.getContext();
            }
        }
        return moduleContext;
    }

    /**
     * Linear reverse search that compares each registered instance with equals. It returns the
     * first key that matches, or null if the map is null or empty or no instance matches.
     */
    public static String getModuleName(DDModuleContext moduleContext) {
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            if (moduleContext != null) {
                Set<String> keySet = modules.keySet();
                for (String key : keySet) {
                    DDModule ddModule = modules.get(key);
                    if (ddModule != null && ddModule.getContext() != null) {
                        if (moduleContext.equals(ddModule.getContext())) {
                            return key;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads one module. The class must be a DDModuleContext subclass that Class.newInstance can
     * create. A class that is not a subclass is ignored without any message.
     */
    private static void init(DDContext context, DDModuleConfig config) {
        if (config != null) {
            String moduleClass = config.getModuleClass();
            if (!TextUtils.isEmpty(moduleClass)) {
                try {
                    DDModuleContext newInstance = null;

                    Class<DDModuleContext> asSubclass = DDModuleContext.class;

                    Class<?> forName = Class.forName(moduleClass);
                    // isAssignableFrom checks the type before the cast, so the cast below cannot
                    // fail.
                    if (asSubclass.isAssignableFrom(forName)) {
                        newInstance = (DDModuleContext) forName.newInstance();
                    }
                    if (newInstance != null) {
                        // The module's init runs before registration, so during this call the
                        // module cannot yet find its own name or config.
                        newInstance.init(context);
                        DDModule m = new DDModule();
                        m.setConfig(config);
                        m.setContext(newInstance);
                        DDModuleController mm = get();
                        Map<String, DDModule> modules = mm.modules;
                        // A second config with the same module name replaces the module registered
                        // earlier.
                        modules.put(config.getModuleName(), m);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-runs init on every registered module. It is used only when init is called a second time.
     */
    private static void moduleInit(DDContext context) {
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().init(context);
            }
        }
    }

    private static void moduleOnCreate(DDPage page) {
        // This only makes sure the singleton exists and loads no modules. Before init, the map is
        // null and the event is dropped.
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPageCreate(mm.mContext, page);
            }
        }
    }

    private static void moduleOnStart(DDPage page) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPageStart(mm.mContext, page);
            }
        }
    }

    private static void moduleOnResume(DDPage page) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPageResume(mm.mContext, page);
            }
        }
    }

    private static void moduleOnRestart(DDPage page) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPageRestart(mm.mContext, page);
            }
        }
    }

    private static void moduleOnPause(DDPage page) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPagePause(mm.mContext, page);
            }
        }
    }

    private static void moduleOnStop(DDPage page) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPageStop(mm.mContext, page);
            }
        }
    }

    private static void moduleOnDestroy(DDPage page) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onPageDestroy(mm.mContext, page);
            }
        }
    }

    /**
     * Unlike the other relays this one skips ensureInited, but it behaves the same way because get
     * creates the singleton.
     */
    private static void moduleOnAppTerminate() {
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().onAppTerminate(mm.mContext);
            }
        }
    }

    private static void moduleUserLogin(DDUser user) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().userLogin(mm.mContext, user);
            }
        }
    }

    private static void moduleUserLogout(DDUser user) {
        ensureInited();
        DDModuleController mm = get();
        Map<String, DDModule> modules = mm.modules;
        if (modules != null && !modules.isEmpty()) {
            Set<String> keySet = modules.keySet();
            for (String key : keySet) {
                DDModule ddModule = modules.get(key);
                ddModule.getContext().userLogout(mm.mContext, user);
            }
        }
    }

    /**
     * Creates the singleton if needed. It does not scan or register any modules.
     */
    private static void ensureInited() {
        get();
    }

    public static void receiverMessage(Context context, DDPushMessage pushMessage) {
        DDModuleController mm = get();
        // Push messages that arrive before the first init are dropped.
        if (!mm.isInit) {
            return;
        }
        Map<String, DDModule> modules = mm.modules;
        if (pushMessage != null) {
            if (!TextUtils.isEmpty(pushMessage.getModuleName())) {
                if (modules.isEmpty()) {
                    return;
                }
                // The context is null here only when init's asset listing failed. It is created
                // now so the module still gets a usable context.
                if (mm.mContext == null) {
                    mm.mContext = new DDContext(context);
                }
                String moduleName = pushMessage.getModuleName();
                // Only the module with that exact name gets the message. Names that are not
                // registered are ignored.
                if (modules.containsKey(moduleName)) {
                    DDModule ddModule = modules.get(moduleName);
                    ddModule.getContext().onReceivePushMessage(mm.mContext, pushMessage);
                }
            }
        }
    }
}
