package com.garvoza.service.main.home

/**
 * Key names shared by the home screen for business and company values.
 */
const val BUSINESS_COMPANY_ID = "business_company_id"
const val COMPANY_LATITUDE = "company_latitude"
const val COMPANY_LONGITUDE = "company_longitude"
const val BUSINESS_TAG_NAME = "business_tag_name"

/**
 * A business fragment shown on the home screen (one per business of the company).
 */
interface Business
