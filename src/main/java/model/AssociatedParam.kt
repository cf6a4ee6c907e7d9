package model

import ids.ParamIds
import org.json.JSONObject

/** A JsonParser rule and the parameters it reads, kept to re-run the rule when one changes. */
class AssociatedParam(val params: ParamIds, val json: JSONObject)
