/*
 * Parsed push payload: msg selects Dispatcher's handler, and data holds its body.
 */
package com.garvoza.service.main.push

import com.google.gson.JsonElement

class PushMessage {
    var msg: String? = null
    var data: JsonElement? = null
    var type: String? = null
}
