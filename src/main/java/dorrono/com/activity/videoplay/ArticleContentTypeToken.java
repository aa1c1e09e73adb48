/*
 * Gson type token that captures ArticleContentBean<ArticleVideoBean>, so video content blocks are
 * deserialized with their generic type argument.
 */
package dorrono.com.activity.videoplay;

import com.google.gson.reflect.TypeToken;

import dorrono.com.activity.videoplay.videobean.ArticleContentBean;
import dorrono.com.activity.videoplay.videobean.ArticleVideoBean;

class ArticleContentTypeToken extends TypeToken<ArticleContentBean<ArticleVideoBean>> {
    final VideoDetailRepository source;

    ArticleContentTypeToken(VideoDetailRepository source) {
        this.source = source;
    }
}
