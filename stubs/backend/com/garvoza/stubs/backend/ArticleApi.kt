// Stand-in for the passenger API server: articles (rich texts) by id and by alias, and help lists.
package com.garvoza.stubs.backend

class Article(val id: Long, val alias: String, val title: String, val contents: String, val categoryId: Long = 0)

class ArticleApi(private val backend: Backend) {
    val articles = mutableListOf(
        Article(1, "DaijiaCutomerPricingRules", "计价规则", "<p>起步价 ¥38（10公里内），超出后每5公里 ¥20。</p>"),
        Article(2, "CustomerServiceAgreement", "用户协议", "<p>使用本服务即表示同意本协议。</p>"),
        Article(3, "CustomerAboutUs", "关于我们", "<p>我们提供专业的代驾服务。</p>"),
        Article(4, "ZhuancheCutomerPricingRules", "计价规则", "<p>起步价 ¥15（3公里内），超出后每公里 ¥2.5。</p>"),
        // help articles: category 1 daijia, 3 zhuanche
        Article(5, "", "如何呼叫代驾", "<p>在首页选择终点后点击呼叫代驾。</p>", 1),
        Article(6, "", "如何取消订单", "<p>司机接单前可在订单页取消。</p>", 1),
        Article(7, "", "专车如何计费", "<p>按里程和时长计费。</p>", 3)
    )

    private fun answer(a: Article) = mapOf("article" to mapOf("id" to a.id, "title" to a.title, "contents" to a.contents,
        "company_logo" to "", "company_phone" to "0571-88880000", "company_web_address" to "${backend.baseUrl}about"))

    init {
        backend.on("GET", "passenger/api/v1/article") { req ->
            answer(articles.firstOrNull { it.id == req.long("id") } ?: throw ApiError(30044, "数据不存在"))
        }
        backend.on("GET", "passenger/api/v1/articlebyalias") { req ->
            answer(articles.firstOrNull { it.alias == req.str("alias") } ?: throw ApiError(30044, "数据不存在"))
        }
    }
}
