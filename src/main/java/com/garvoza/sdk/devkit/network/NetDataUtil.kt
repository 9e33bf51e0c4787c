/*
 * Turns failures from network calls into a user-facing message and a numeric error code. message
 * picks its text by exception type. HttpException gives its status message, and NetException has
 * its server code looked up through getErrorMsg. Socket timeouts, connection failures and JSON or
 * unsupported-operation errors get fixed texts, and any other throwable gets a generic fallback.
 * errorCode reads the code carried by a NetException and returns -1 for everything else. The
 * object holds no state, so its functions can be called in any order and from any thread.
 */
package com.garvoza.sdk.devkit.network

import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Stateless singleton, so callers use NetDataUtil.message(e) and NetDataUtil.errorCode(e) directly
 * without creating an instance.
 */
object NetDataUtil {

    /**
     * Always returns a non-empty string, so callers can show the result without checking it for
     * null or blank.
     */
    fun message(throwable: Throwable): String {
        // Branches are tested top to bottom and the first match wins. For example, a
        // SocketTimeoutException yields "网络连接超时" ("network connection timed out") and never
        // reaches the else fallback. JsonSyntaxException and UnsupportedOperationException share
        // one branch and both yield "数据异常" ("data error").
        val message = when (throwable) {
            is HttpException -> throwable.message()
            is NetException -> getErrorMsg(throwable)
            is SocketTimeoutException -> "网络连接超时"
            is ConnectException -> "网络连接失败"
            is JsonSyntaxException,
            is UnsupportedOperationException -> "数据异常"
            else -> "网络开小差了"
        }
        // TextUtils.isEmpty is true for both null and "", so an HttpException with a blank status
        // message, or a NetException whose text is empty, ends up as the generic fallback. The !!
        // is only reached when isEmpty returned false, which means message is non-null there.
        return if (TextUtils.isEmpty(message)) "网络开小差了" else message!!
    }

    /**
     * Pairs with message so a caller can branch on the code while showing the text.
     */
    fun errorCode(throwable: Throwable): Int {
        // A NetException built without response data reports -999, taken from its own default. Any
        // other throwable, such as a SocketTimeoutException, reports -1, so a caller can tell the
        // two cases apart.
        return if (throwable is NetException) {
            throwable.code
        } else -1
    }


    /**
     * 从 NetException 中取出已解析的响应对象
     */
    private inline fun <reified T : BaseRes> getData(throwable: Throwable): T? {
        // Any throwable that is not a NetException gives null, whatever T is.
        return if (throwable is NetException) {
            // Because T is reified, as? checks the stored response against the real type at
            // runtime. It returns null instead of throwing when _data is null or is some other
            // BaseRes subtype.
            throwable._data as? T
        } else null
    }

    //根据errorCode获取错误提示
    private fun getErrorMsg(exception: NetException?): String? {
        // Stays null only when no exception is passed. Every non-null exception leaves this
        // function with text from the table or from its own msg.
        var tempMsg: String? = null
        if (exception == null) {
            return tempMsg
        }
        // Maps server error codes to fixed texts, and that text replaces whatever message the
        // server sent. For example, code 20046 gives "密码错误" ("wrong password") even if the
        // response carried different text. The table has gaps, such as 20002, 20021, 20022 and
        // 30006, and those codes reach the else branch. Some texts repeat across codes, for
        // example 20046, 20048 and 20051.
        when (exception.code) {
            20000 -> {
                tempMsg = "请求参数无效"
            }
            20001 -> {
                tempMsg = "appkey无效"
            }
            20003 -> {
                tempMsg = "公司id无效"
            }
            20004 -> {
                tempMsg = "电话无效"
            }
            20005 -> {
                tempMsg = "国家编码无效"
            }
            20006 -> {
                tempMsg = "无效id"
            }
            20007 -> {
                tempMsg = "无效等级名称"
            }
            20008 -> {
                tempMsg = "无效并行订单数量"
            }
            20009 -> {
                tempMsg = "无效单次下单数量"
            }
            20010 -> {
                tempMsg = "无效等级大小"
            }
            20011 -> {
                tempMsg = "无效pid"
            }
            20012 -> {
                tempMsg = "请求参数无效"
            }
            20013 -> {
                tempMsg = "无效客户id"
            }
            20014 -> {
                tempMsg = "无效经度"
            }
            20015 -> {
                tempMsg = "无效纬度"
            }
            20016 -> {
                tempMsg = "无效地址"
            }
            20017 -> {
                tempMsg = "无效地址类"
            }
            20018 -> {
                tempMsg = "无效应用id"
            }
            20019 -> {
                tempMsg = "无效应用名称"
            }
            20020 -> {
                tempMsg = "无效创建人"
            }
            20023 -> {
                tempMsg = "无效修改者"
            }
            20024 -> {
                tempMsg = "无效集群名称"
            }
            20025 -> {
                tempMsg = "无效操作权限"
            }
            20026 -> {
                tempMsg = "无效环境名称"
            }
            20027 -> {
                tempMsg = "无效命名空间"
            }
            20028 -> {
                tempMsg = "无效key"
            }
            20029 -> {
                tempMsg = "无效value"
            }
            20030 -> {
                tempMsg = "用户锁定"
            }
            20031 -> {
                tempMsg = "用户冻结"
            }
            20032 -> {
                tempMsg = "数据不匹配"
            }
            20033 -> {
                tempMsg = "用户id无效"
            }
            20034 -> {
                tempMsg = "角色已被使用，不能删除"
            }
            20035 -> {
                tempMsg = "参数对象不能为空"
            }
            20036 -> {
                tempMsg = "公司名称不能为空"
            }
            20037 -> {
                tempMsg = "公司简称不能为空"
            }
            20038 -> {
                tempMsg = "公司所属国家不能为空"
            }
            20039 -> {
                tempMsg = "公司所属省份不能为空"
            }
            20040 -> {
                tempMsg = "公司所属城市不能为空"
            }
            20041 -> {
                tempMsg = "角色名称不能为空"
            }
            20042 -> {
                tempMsg = "是否是内置角色不能为空"
            }
            20043 -> {
                tempMsg = "用户id无效"
            }
            20044 -> {
                tempMsg = "无效的citycode"
            }
            20045 -> {
                tempMsg = "无效的adcode"
            }
            20046 -> {
                tempMsg = "密码错误"
            }
            20047 -> {
                tempMsg = "无效的短信验证码"
            }
            20048 -> {
                tempMsg = "密码错误"
            }
            20049 -> {
                tempMsg = "服务人员冻结"
            }
            20050 -> {
                tempMsg = "操作失败"
            }
            20051 -> {
                tempMsg = "密码错误"
            }
            20052 -> {
                tempMsg = "无效类型"
            }
            20053 -> {
                tempMsg = "无效客户类型"
            }
            20054 -> {
                tempMsg = "无效的开始时间"
            }
            20055 -> {
                tempMsg = "无效的车牌号"
            }
            20056 -> {
                tempMsg = "无效优惠券编码"
            }
            20057 -> {
                tempMsg = "无效优惠券类型"
            }
            20058 -> {
                tempMsg = "无效优惠券折扣抵扣"
            }
            20059 -> {
                tempMsg = "无效的标题"
            }
            20060 -> {
                tempMsg = "无效的内容"
            }
            20061 -> {
                tempMsg = "无效的排序"
            }
            20062 -> {
                tempMsg = "无效开始时间"
            }
            20063 -> {
                tempMsg = "无效活动中心图片"
            }
            20064 -> {
                tempMsg = "无效服务类型"
            }
            20065 -> {
                tempMsg = "无效活动奖励类型"
            }
            20066 -> {
                tempMsg = "无效活动类型"
            }
            20067 -> {
                tempMsg = "无效订单类型"
            }
            20068 -> {
                tempMsg = "无效的分享平台"
            }
            20069 -> {
                tempMsg = "无效的发放时间"
            }
            20070 -> {
                tempMsg = "无效的奖励等级"
            }
            20071 -> {
                tempMsg = "无效执行时间"
            }
            20072 -> {
                tempMsg = "无效模板"
            }
            20073 -> {
                tempMsg = "无效语种"
            }
            20074 -> {
                tempMsg = "无效签名"
            }
            20075 -> {
                tempMsg = "数据已使用"
            }
            20076 -> {
                tempMsg = "含有屏蔽词"
            }
            20077 -> {
                tempMsg = "创建支付失败"
            }
            20078 -> {
                tempMsg = "支付通知失败"
            }
            20079 -> {
                tempMsg = "无效的推荐人"
            }
            20080 -> {
                tempMsg = "无效推荐人类型"
            }
            20081 -> {
                tempMsg = "无效的方式"
            }
            20082 -> {
                tempMsg = "优惠券已失效"
            }
            20083 -> {
                tempMsg = "无效注册渠道"
            }
            20084 -> {
                tempMsg = "无效订单数"
            }
            20085 -> {
                tempMsg = "无效订单数"
            }
            20086 -> {
                tempMsg = "无效客户等级"
            }
            20087 -> {
                tempMsg = "当前客户不能签单"
            }
            20088 -> {
                tempMsg = "当前客户余额不足"
            }
            20089 -> {
                tempMsg = "当前司机余额不足"
            }
            20090 -> {
                tempMsg = "代付未开启"
            }
            20091 -> {
                tempMsg = "执行中订单已达上限"
            }
            20092 -> {
                tempMsg = "未找到收费标准"
            }
            20093 -> {
                tempMsg = "缓存添加失败"
            }
            20094 -> {
                tempMsg = "无效赠送金额"
            }
            20095 -> {
                tempMsg = "时间重叠"
            }
            20096 -> {
                tempMsg = "公里数重叠"
            }
            20097 -> {
                tempMsg = "提成标准已被使用"
            }
            20098 -> {
                tempMsg = "可提现金额不足"
            }
            20099 -> {
                tempMsg = "无效优先级"
            }
            // Second group of codes. Like the 20000 group, it is matched by exact value, not by
            // range, so an unlisted code such as 30006 falls through to the server text.
            30001 -> {
                tempMsg = "无效司机类型"
            }
            30002 -> {
                tempMsg = "无效距离"
            }
            30003 -> {
                tempMsg = "无效金额"
            }
            30004 -> {
                tempMsg = "无效电话模式"
            }
            30005 -> {
                tempMsg = "无效设备类型"
            }
            30007 -> {
                tempMsg = "无效活动状态"
            }
            30008 -> {
                tempMsg = "无效条件"
            }
            30009 -> {
                tempMsg = "修改失败"
            }
            30010 -> {
                tempMsg = "删除失败"
            }
            30011 -> {
                tempMsg = "查询失败"
            }
            30012 -> {
                tempMsg = "脏数据"
            }
            30013 -> {
                tempMsg = "电话号码已存在"
            }
            30014 -> {
                tempMsg = "已是黑名单客户"
            }
            30015 -> {
                tempMsg = "不是黑名单客户"
            }
            30016 -> {
                tempMsg = "乘客不存在"
            }
            30017 -> {
                tempMsg = "收藏地址不能超过8个"
            }
            30018 -> {
                tempMsg = "收藏地址不存在"
            }
            30019 -> {
                tempMsg = "部门已存在"
            }
            30020 -> {
                tempMsg = "部门不存在"
            }
            30021 -> {
                tempMsg = "下属存在客户"
            }
            30022 -> {
                tempMsg = "下属存在部门"
            }
            30023 -> {
                tempMsg = "等级已存在"
            }
            30024 -> {
                tempMsg = "等级不存在"
            }
            30025 -> {
                tempMsg = "初始化等级失败"
            }
            30026 -> {
                tempMsg = "应用存在"
            }
            30027 -> {
                tempMsg = "应用不存在"
            }
            30028 -> {
                tempMsg = "存在下属集群"
            }
            30029 -> {
                tempMsg = "集群已经存在"
            }
            30030 -> {
                tempMsg = "集群不存在"
            }
            30031 -> {
                tempMsg = "存在下属命名空间"
            }
            30032 -> {
                tempMsg = "没有无权限操作"
            }
            30033 -> {
                tempMsg = "命名空间不存在"
            }
            30034 -> {
                tempMsg = "下属存在实例"
            }
            30035 -> {
                tempMsg = "发布失败"
            }
            30036 -> {
                tempMsg = "命名空间没有实例"
            }
            30037 -> {
                tempMsg = "回滚失败"
            }
            30038 -> {
                tempMsg = "实例不存在"
            }
            30039 -> {
                tempMsg = "实例已存在"
            }
            30040 -> {
                tempMsg = "命名空间存在"
            }
            30041 -> {
                tempMsg = "RSA加密失败"
            }
            30042 -> {
                tempMsg = "RSA解密失败"
            }
            30043 -> {
                tempMsg = "数据已存在"
            }
            30044 -> {
                tempMsg = "数据不存在"
            }
            30045 -> {
                tempMsg = "数据添加出错"
            }
            30046 -> {
                tempMsg = "新密码在最近5次修改密码中已使用"
            }
            30047 -> {
                tempMsg = "无效充值金额"
            }
            30048 -> {
                tempMsg = "无效赠送金额"
            }
            // Codes 31010 and 31012 are the only ones listed beyond the 30000 group. Each says
            // that coupons cannot be used, first when several orders are placed at once and then
            // when several drivers are selected.
            31010 -> {
                tempMsg = "同时下多个订单，不能使用优惠券"
            }
            31012 -> {
                tempMsg = "选择多位司机时，不能使用优惠券"
            }
            else -> {
                // Unlisted codes show the text carried by the exception. For example, a response
                // with code 20002 shows the response's own message, or "数据异常" if it had no data.
                tempMsg = exception.msg
            }
        }
        // The result can be null only when the exception was null. message treats a null here like
        // an empty string and replaces it with its generic fallback.
        return tempMsg
    }

}
