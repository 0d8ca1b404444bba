/*
 * Presents a possibly null SslError as a non-null SslError by subclassing it and sending every
 * query to delegate. A null input is replaced with a NullSslError that reports no errors and no
 * URL, so callers can query the wrapper without checking for null.
 */
package app.webview.bridge;

import android.net.http.SslCertificate;
import android.net.http.SslError;

/**
 * 把原来的sslError包装起来
 */
public final class SslErrorWrapper extends SslError {
    /**
     * Non-null after construction, because a null input is replaced.
     */
    public SslError delegate;

    public SslErrorWrapper(SslError sslError) {
        // The superclass state is a placeholder with code 0 and no certificate. Every query is
        // answered by delegate.
        super(0, (SslCertificate) null);
        // Substituting NullSslError lets the getters below call delegate directly.
        if (sslError == null) {
            this.delegate = new NullSslError();
            return;
        }
        this.delegate = sslError;
    }

    /**
     * Added errors go into delegate, so later hasError and getPrimaryError calls see them; the
     * wrapper's own superclass state is not touched.
     */
    @Override
    public final boolean addError(int error) {
        if (this.delegate != null) {
            return this.delegate.addError(error);
        }
        return false;
    }

    @Override
    public final SslCertificate getCertificate() {
        return this.delegate.getCertificate();
    }

    @Override
    public final int getPrimaryError() {
        return this.delegate.getPrimaryError();
    }

    @Override
    public final boolean hasError(int error) {
        return this.delegate.hasError(error);
    }

    /**
     * Represents a missing error: addError and hasError return false, getUrl returns null, and
     * getPrimaryError returns whatever the superclass computes from the 0 passed to its
     * constructor.
     */
    public final class NullSslError extends SslError {
        public NullSslError() {
            super(0, (SslCertificate) null);
        }

        @Override
        public final int getPrimaryError() {
            return super.getPrimaryError();
        }

        @Override
        public final boolean addError(int error) {
            return false;
        }

        @Override
        public final String getUrl() {
            return null;
        }

        @Override
        public final boolean hasError(int error) {
            return false;
        }

        @Override
        public final String toString() {
            return "Null SslError instance";
        }
    }

    @Override
    public final String getUrl() {
        return this.delegate.getUrl();
    }
}
