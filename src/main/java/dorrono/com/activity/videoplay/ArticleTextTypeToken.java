/*
 * Gson type token that captures ArticleContentBean<ArticleTextBean> so the generic element type
 * survives erasure; it also holds a VideoDetailRepository owner.
 */
package dorrono.com.activity.videoplay;

import com.google.gson.reflect.TypeToken;

import dorrono.com.activity.videoplay.videobean.ArticleContentBean;
import dorrono.com.activity.videoplay.videobean.ArticleTextBean;

class ArticleTextTypeToken extends TypeToken<ArticleContentBean<ArticleTextBean>> {
    final VideoDetailRepository owner;

    ArticleTextTypeToken(VideoDetailRepository owner) {
        this.owner = owner;

    }
}
