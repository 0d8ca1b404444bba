/*
 * Adapts one settings object of an embedded web engine to the APWebSettings interface that the
 * rest of the program codes against. Every call goes to the wrapped WebSettings in the delegate
 * field: getters return its values and setters write through to it. The adapter keeps no settings
 * of its own, so reads always show the delegate's current state. Only the enum-typed settings are
 * translated. Reads map the delegate's constant to the interface's nested enum by constant name,
 * and writes map each constant explicitly in a switch. A delegate must be set before any call,
 * since each forwarding method dereferences it.
 */
package app.webview.bridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.webview.APWebSettings;
import com.alipay.mywebview.sdk.WebSettings;

/**
 * Declared final, and every method is final too, so no subclass can change how a setting reaches
 * the delegate.
 */
public final class WebSettingsAdapter implements APWebSettings {
    /**
     * Public and non-final, so other code can read the wrapped settings directly or swap them out.
     * Nothing is cached here, so a new delegate takes effect on the very next call.
     */
    public WebSettings delegate;

    /**
     * Stores the given reference as is, with no null check. A null delegate only fails later, with
     * a NullPointerException on the first forwarded call.
     */
    public WebSettingsAdapter(WebSettings delegate) {
        this.delegate = delegate;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final boolean getAllowContentAccess() {
        return delegate.getAllowContentAccess();
    }

    @Override
    public final boolean getAllowFileAccess() {
        return delegate.getAllowFileAccess();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final boolean getAllowFileAccessFromFileURLs() {
        return delegate.getAllowFileAccessFromFileURLs();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final boolean getAllowUniversalAccessFromFileURLs() {
        return delegate.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public final boolean getBlockNetworkImage() {
        return delegate.getBlockNetworkImage();
    }

    @Override
    public final boolean getBuiltInZoomControls() {
        return delegate.getBuiltInZoomControls();
    }

    @Override
    public final int getCacheMode() {
        // The mode is a plain int passed through untouched, so its meaning is whatever constants
        // the delegate defines; no range is checked here.
        return delegate.getCacheMode();
    }

    @Override
    public final String getCursiveFontFamily() {
        return delegate.getCursiveFontFamily();
    }

    @Override
    public final boolean getDatabaseEnabled() {
        return delegate.getDatabaseEnabled();
    }

    @Override
    public final String getDatabasePath() {
        return delegate.getDatabasePath();
    }

    @Override
    public final int getDefaultFixedFontSize() {
        return delegate.getDefaultFixedFontSize();
    }

    @Override
    public final int getDefaultFontSize() {
        return delegate.getDefaultFontSize();
    }

    @Override
    public final String getDefaultTextEncodingName() {
        return delegate.getDefaultTextEncodingName();
    }

    @Override
    public final ZoomDensity getDefaultZoom() {
        // Converts by constant name: a delegate value named FAR becomes
        // ZoomDensity.valueOf("FAR"). If the delegate returns a name the interface enum lacks,
        // valueOf throws IllegalArgumentException. A null from the delegate throws
        // NullPointerException at name().
        return ZoomDensity.valueOf(delegate.getDefaultZoom().name());
    }

    @Override
    public final boolean getDisplayZoomControls() {
        return delegate.getDisplayZoomControls();
    }

    @Override
    public final boolean getDomStorageEnabled() {
        return delegate.getDomStorageEnabled();
    }

    @Override
    public final String getFantasyFontFamily() {
        return delegate.getFantasyFontFamily();
    }

    @Override
    public final String getFixedFontFamily() {
        return delegate.getFixedFontFamily();
    }

    @Override
    public final boolean getJavaScriptCanOpenWindowsAutomatically() {
        return delegate.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public final boolean getJavaScriptEnabled() {
        return delegate.getJavaScriptEnabled();
    }

    @Override
    public final LayoutAlgorithm getLayoutAlgorithm() {
        // Same name-based conversion as getDefaultZoom, with the same IllegalArgumentException
        // when the delegate's constant has no same-named LayoutAlgorithm value.
        return LayoutAlgorithm.valueOf(delegate.getLayoutAlgorithm().name());
    }

    @Override
    public final boolean getLoadWithOverviewMode() {
        return delegate.getLoadWithOverviewMode();
    }

    @Override
    public final boolean getLoadsImagesAutomatically() {
        return delegate.getLoadsImagesAutomatically();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final boolean getMediaPlaybackRequiresUserGesture() {
        return delegate.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public final int getMinimumFontSize() {
        return delegate.getMinimumFontSize();
    }

    @Override
    public final int getMinimumLogicalFontSize() {
        return delegate.getMinimumLogicalFontSize();
    }

    @Override
    public final PluginState getPluginState() {
        // Name-based conversion again; for example, the delegate's ON_DEMAND maps to
        // PluginState.ON_DEMAND.
        return PluginState.valueOf(delegate.getPluginState().name());
    }

    @Override
    public final String getSansSerifFontFamily() {
        return delegate.getSansSerifFontFamily();
    }

    @Override
    public final boolean getSaveFormData() {
        return delegate.getSaveFormData();
    }

    @Override
    public final boolean getSavePassword() {
        return delegate.getSavePassword();
    }

    @Override
    public final String getSerifFontFamily() {
        return delegate.getSerifFontFamily();
    }

    @Override
    public final String getStandardFontFamily() {
        return delegate.getStandardFontFamily();
    }

    @Override
    public final TextSize getTextSize() {
        // Name-based conversion; for example, the delegate's SMALLEST maps to TextSize.SMALLEST. A
        // null from the delegate throws at name().
        return TextSize.valueOf(delegate.getTextSize().name());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final int getTextZoom() {
        // Returns the delegate's integer zoom unchanged, the same value setTextZoom last wrote
        // through this adapter or any other holder of the delegate.
        return delegate.getTextZoom();
    }

    @Override
    public final boolean getUseWideViewPort() {
        return delegate.getUseWideViewPort();
    }

    @Override
    public final String getUserAgentString() {
        return delegate.getUserAgentString();
    }

    @Override
    public final Object getInnerWebSettings() {
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void setAllowContentAccess(boolean allow) {
        delegate.setAllowContentAccess(allow);
    }

    @Override
    public final void setAllowFileAccess(boolean allow) {
        delegate.setAllowFileAccess(allow);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void setAllowFileAccessFromFileURLs(boolean allow) {
        delegate.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void setAllowUniversalAccessFromFileURLs(boolean allow) {
        delegate.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public final void setAppCacheEnabled(boolean flag) {
        delegate.setAppCacheEnabled(flag);
    }

    @Override
    public final void setAppCachePath(String appCachePath) {
        delegate.setAppCachePath(appCachePath);
    }

    @Override
    public final void setBlockNetworkImage(boolean block) {
        delegate.setBlockNetworkImage(block);
    }

    @Override
    public final void setBuiltInZoomControls(boolean enabled) {
        delegate.setBuiltInZoomControls(enabled);
    }

    /**
     * Accepts any int and leaves validation to the delegate, matching getCacheMode, which returns
     * whatever the delegate stores.
     */
    @Override
    public final void setCacheMode(int mode) {
        delegate.setCacheMode(mode);
    }

    @Override
    public final void setCursiveFontFamily(String font) {
        delegate.setCursiveFontFamily(font);
    }

    @Override
    public final void setDatabaseEnabled(boolean flag) {
        delegate.setDatabaseEnabled(flag);
    }

    @Override
    public final void setDatabasePath(String databasePath) {
        delegate.setDatabasePath(databasePath);
    }

    @Override
    public final void setDefaultFixedFontSize(int size) {
        delegate.setDefaultFixedFontSize(size);
    }

    @Override
    public final void setDefaultFontSize(int size) {
        delegate.setDefaultFontSize(size);
    }

    @Override
    public final void setDefaultTextEncodingName(String encoding) {
        delegate.setDefaultTextEncodingName(encoding);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void setDisplayZoomControls(boolean enabled) {
        delegate.setDisplayZoomControls(enabled);
    }

    @Override
    public final void setDomStorageEnabled(boolean flag) {
        delegate.setDomStorageEnabled(flag);
    }

    @Override
    public final void setEnableFastScroller(boolean enable) {

    }

    @Override
    public final void setFantasyFontFamily(String font) {
        delegate.setFantasyFontFamily(font);
    }

    @Override
    public final void setFixedFontFamily(String font) {
        delegate.setFixedFontFamily(font);
    }

    @Override
    public final void setGeolocationDatabasePath(String databasePath) {
        delegate.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public final void setGeolocationEnabled(boolean flag) {
        delegate.setGeolocationEnabled(flag);
    }

    @Override
    public final void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        delegate.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public final void setJavaScriptEnabled(boolean enabled) {
        delegate.setJavaScriptEnabled(enabled);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setLayoutAlgorithm(LayoutAlgorithm value) {
        // Starts as null so that an input constant with no case below leaves the delegate
        // untouched instead of passing it null.
        WebSettings.LayoutAlgorithm delegateValue = null;
        // Switching on a null enum throws NullPointerException, so callers must pass a real
        // LayoutAlgorithm. Each listed constant maps to the delegate constant of the same name;
        // for example, SINGLE_COLUMN becomes WebSettings.LayoutAlgorithm.SINGLE_COLUMN.
        switch (value) {
            case NORMAL:
                delegateValue = WebSettings.LayoutAlgorithm.NORMAL;
                break;
            case SINGLE_COLUMN:
                delegateValue = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
                break;
            case NARROW_COLUMNS:
                delegateValue = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                break;
            case TEXT_AUTOSIZING:
                delegateValue = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
                break;
        }

        // Skips the write when no case matched, so an unmapped constant turns the call into a
        // silent no-op rather than an exception.
        if (delegateValue != null) {
            delegate.setLayoutAlgorithm(delegateValue);
        }
    }

    @Override
    public final void setLoadWithOverviewMode(boolean overview) {
        delegate.setLoadWithOverviewMode(overview);
    }

    @Override
    public final void setLoadsImagesAutomatically(boolean flag) {
        delegate.setLoadsImagesAutomatically(flag);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void setMediaPlaybackRequiresUserGesture(boolean require) {
        // The delegate's class at run time may lack this method even though it compiled. Invoking
        // it then raises NoSuchMethodError at link time, not an exception.
        try {
            delegate.setMediaPlaybackRequiresUserGesture(require);
        } catch (NoSuchMethodError e) {
            // Logs the missing method with its stack trace and returns normally, leaving the
            // setting at the delegate's default. Any other error from the call still propagates.
            H5Log.e("AndroidWebSettings", "There is no method some models.", e);
        }
    }

    @Override
    public final void setMinimumFontSize(int size) {
        delegate.setMinimumFontSize(size);

    }

    @Override
    public final void setMinimumLogicalFontSize(int size) {
        delegate.setMinimumLogicalFontSize(size);
    }

    @Override
    public final void setMixedContentMode(int mode) {
        // Passes the int mode through unchanged; the adapter offers no getter for it, so the value
        // can only be read back from the delegate itself.
        delegate.setMixedContentMode(mode);
    }

    @Override
    public final void setNeedInitialFocus(boolean flag) {
        delegate.setNeedInitialFocus(flag);
    }

    @Override
    public final void setPageCacheCapacity(int size) {

    }

    @Override
    public final void setPluginState(PluginState state) {
        // Unlike setLayoutAlgorithm, each case writes to the delegate directly, so a constant with
        // no case falls through and nothing is written. A null state throws NullPointerException
        // at the switch.
        switch (state) {
            case OFF:
                delegate.setPluginState(WebSettings.PluginState.OFF);
                break;
            case ON:
                delegate.setPluginState(WebSettings.PluginState.ON);
                break;
            case ON_DEMAND:
                delegate.setPluginState(WebSettings.PluginState.ON_DEMAND);
                break;
        }
    }

    @Override
    public final void setSansSerifFontFamily(String font) {
        delegate.setSansSerifFontFamily(font);
    }

    @Override
    public final void setSaveFormData(boolean save) {
        delegate.setSaveFormData(save);
    }

    @Override
    public final void setSavePassword(boolean save) {
        delegate.setSavePassword(save);
    }

    @Override
    public final void setSerifFontFamily(String font) {
        delegate.setSerifFontFamily(font);
    }

    @Override
    public final void setStandardFontFamily(String font) {
        delegate.setStandardFontFamily(font);
    }

    @Override
    public final void setSupportMultipleWindows(boolean support) {
        // Writes the flag that supportMultipleWindows later reads back from the same delegate.
        delegate.setSupportMultipleWindows(support);
    }

    @Override
    public final void setSupportZoom(boolean support) {
        delegate.setSupportZoom(support);
    }

    @Override
    public final void setTextSize(TextSize s) {
        // Held null until a case matches; the guard below then skips the delegate for any constant
        // not listed.
        WebSettings.TextSize value = null;
        // Maps by identical constant names; for example, LARGER becomes
        // WebSettings.TextSize.LARGER. A null argument throws NullPointerException here before the
        // delegate is touched.
        switch (s) {
            case NORMAL:
                value = WebSettings.TextSize.NORMAL;
                break;
            case SMALLER:
                value = WebSettings.TextSize.SMALLER;
                break;
            case SMALLEST:
                value = WebSettings.TextSize.SMALLEST;
                break;
            case LARGER:
                value = WebSettings.TextSize.LARGER;
                break;
            case LARGEST:
                value = WebSettings.TextSize.LARGEST;
                break;
        }

        // Writes only when one of the five cases set a value, so the delegate keeps its previous
        // text size otherwise.
        if (value != null) {
            delegate.setTextSize(value);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void setTextZoom(int textZoom) {
        // The int goes through without clamping, so any range the delegate enforces applies as is;
        // getTextZoom returns the stored value.
        delegate.setTextZoom(textZoom);
    }

    @Override
    public final void setUseWideViewPort(boolean use) {
        delegate.setUseWideViewPort(use);
    }

    @Override
    public final void setUserAgentString(String ua) {
        // Forwards the string unchanged; getUserAgentString reads the delegate's current value, so
        // the two agree as long as nothing else writes to the delegate in between.
        delegate.setUserAgentString(ua);
    }

    @Override
    public final boolean supportMultipleWindows() {
        // Reads the flag set through setSupportMultipleWindows, or the delegate's own default if
        // it was never set.
        return delegate.supportMultipleWindows();
    }

    @Override
    public final boolean supportZoom() {
        // Reads the flag set through setSupportZoom; getBuiltInZoomControls and
        // getDisplayZoomControls are separate delegate settings.
        return delegate.supportZoom();
    }

    @Override
    public final String getDefaultUserAgent(Context context) {

        return null;
    }
}
