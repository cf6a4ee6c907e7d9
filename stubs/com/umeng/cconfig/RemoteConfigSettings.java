// Stand-in for Umeng's remote config settings (com.umeng.umsdk:abtest), served with classes that
// need Umeng's common SDK, which fails the JVM's verifier.
package com.umeng.cconfig;

public final class RemoteConfigSettings {
    final boolean autoUpdate;

    private RemoteConfigSettings(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public static final class Builder {
        private boolean autoUpdate = true;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            autoUpdate = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(autoUpdate);
        }
    }
}
