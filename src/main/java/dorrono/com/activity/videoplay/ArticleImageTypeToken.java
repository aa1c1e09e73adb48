/*
 * Gson type token that captures ArticleContentBean<ArticleImageBean> so the generic element type
 * survives erasure; it also holds a VideoDetailRepository owner.
 */
package dorrono.com.activity.videoplay;

import com.google.gson.reflect.TypeToken;

import dorrono.com.activity.videoplay.videobean.ArticleContentBean;
import dorrono.com.activity.videoplay.videobean.ArticleImageBean;

class ArticleImageTypeToken extends TypeToken<ArticleContentBean<ArticleImageBean>> {
    final VideoDetailRepository owner;

    ArticleImageTypeToken(VideoDetailRepository owner) {
        this.owner = owner;

    }
}
