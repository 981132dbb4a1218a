package com.seldevia.tools.adaptor.configuration;

/**
 * Has no members.
 */
class AdaptorsConfigurationXMLUtility$1
{
}
