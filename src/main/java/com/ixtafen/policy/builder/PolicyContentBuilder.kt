/*
 * Builds the HTML text of a privacy policy or terms document from one of four raw resources,
 * chosen by the mainland-China flag and the document type, then fills in the account name, the
 * colors and an optional contact email. The setters are chained, and build() reads whatever state
 * they left. Both setAccount and setAccountType write mainlandChina, so whichever is called last
 * decides which resource family is used.
 */
package com.ixtafen.policy.builder

import android.content.Context
import android.graphics.Color
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import r0.MissingAccountException
import w0.RawResourceReader
import w0.ColorHex

class PolicyContentBuilder(private val context: Context) {

    private var bgColor: Int = Color.WHITE
    private var foreColor: Int = 0x3D3D3D
    private var documentType: Int = 1

    private var email: String? = null
    private var account: String? = null
    private var accountType: EwPolicySDK.PolicyAccountType? = null
    private var mainlandChina: Boolean = false

    companion object {
        const val CT_POLICY = 1
    }

    fun build(): String {
        val innerAccountType = accountType
        // An explicit account wins over the account type's display name; with neither set, build()
        // throws before any resource is read.
        val innerAccount = account ?: innerAccountType?.displayName ?: throw MissingAccountException("未配置PolicyAccount或CustomPolicyAccount属性，以便设置隐私条款的账户主体")

        // Only the CN policy has a [website] token. It becomes a link wrapping [ixtafen] when the
        // name came from the account type, and is removed for a custom account; the next replace
        // then fills the link's [ixtafen] too.
        var policyString = if (mainlandChina && documentType == CT_POLICY) {
            RawResourceReader.readRawText(context, R.raw.ew_policy_cn_policy)
                .orEmpty()
                .replace("[website]", if (account == null) "（<a target=\"_blank\" href=\"https://www.publisher.example/\">[ixtafen]</a>）" else "")
                .replace("[ixtafen]", innerAccount)
        } else if (mainlandChina) {
            RawResourceReader.readRawText(context, R.raw.ew_policy_cn_terms)
                .orEmpty()
                .replace("[ixtafen]", innerAccount)
        } else if (documentType == CT_POLICY) {
            RawResourceReader.readRawText(context, R.raw.ew_policy_gp_policy)
                .orEmpty()
                .replace("[ixtafen]", innerAccount)
        } else {
            RawResourceReader.readRawText(context, R.raw.ew_policy_gp_terms)
                .orEmpty()
                .replace("[ixtafen]", innerAccount)
        }

        policyString = policyString.replace("[ewForeColor]", ColorHex.toHex(foreColor))
            .replace("[ewBgColor]", ColorHex.toHex(bgColor))

        // With an email set, every occurrence of the built-in contact address is swapped for it;
        // otherwise the text is returned as is.
        return email?.let { policyString.replace("Privacy@ixtafen.cc", it) }
            ?: policyString
    }

    fun setAccount(account: String, email: String, mainlandChina: Boolean): PolicyContentBuilder {
        this.account = account
        this.email = email
        this.mainlandChina = mainlandChina
        return this
    }

    fun setAccountType(account: EwPolicySDK.PolicyAccountType): PolicyContentBuilder {
        this.accountType = account
        // Overwrites the mainlandChina value given to setAccount: setAccount(..., true) followed
        // by a non-mainland type yields the gp_ resources.
        this.mainlandChina = EwPolicySDK.PolicyAccountType.MAINLAND_CHINA == account
        return this
    }

    fun setBgColor(bgColor: Int): PolicyContentBuilder {
        this.bgColor = bgColor
        return this
    }

    fun setDocumentType(@ContentType documentType: Int): PolicyContentBuilder {
        this.documentType = documentType
        return this
    }

    fun setForeColor(foreColor: Int): PolicyContentBuilder {
        this.foreColor = foreColor
        return this
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ContentType
}
