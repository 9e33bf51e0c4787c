/*
 * An empty class: it declares no fields and no methods.
 */
package com.garvoza.sdk.repository.pojo

class ZCFee
