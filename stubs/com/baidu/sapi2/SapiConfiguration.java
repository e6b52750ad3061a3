// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): settings given to SapiAccountManager.init.
// Written from this app's calls; the local stand-in uses only the Context (for its SharedPreferences).
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

/**
 * Builder starts from SILENT sharing and DOMAIN_ONLINE, each setter replaces one value and returns
 * the same Builder, and build() copies each value into the final fields, so a later change to the
 * Builder does not reach a configuration already built.
 */
public class SapiConfiguration {
    final Context context;
    final LoginShareStrategy shareStrategy;
    final String tpl;
    final String appId;
    final String appSignKey;
    final boolean debug;
    final Domain environment;
    final SmsLoginConfig smsLoginConfig;

    private SapiConfiguration(Builder builder) {
        this.context = builder.context;
        this.shareStrategy = builder.shareStrategy;
        this.tpl = builder.tpl;
        this.appId = builder.appId;
        this.appSignKey = builder.appSignKey;
        this.debug = builder.debug;
        this.environment = builder.environment;
        this.smsLoginConfig = builder.smsLoginConfig;
    }

    public static class SmsLoginConfig {
        final Switch[] switches;

        public SmsLoginConfig(Switch first, Switch second, Switch third, Switch fourth) {
            this.switches = new Switch[] {first, second, third, fourth};
        }
    }

    public static class Builder {
        private final Context context;
        private LoginShareStrategy shareStrategy = LoginShareStrategy.SILENT;
        private String tpl;
        private String appId;
        private String appSignKey;
        private boolean debug;
        private Domain environment = Domain.DOMAIN_ONLINE;
        private SmsLoginConfig smsLoginConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            this.shareStrategy = strategy;
            return this;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appId = appId;
            this.appSignKey = appSignKey;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            this.environment = domain;
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            this.smsLoginConfig = config;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
