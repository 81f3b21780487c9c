package net.beldeto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.function.Consumer;
import java.util.function.Function;

import net.beldeto.AppTest;
import net.beldeto.bean.Result;

import org.junit.Test;

public class HttpParseTest extends AppTest {

    private static Result answer(Consumer<MyRequestCallBack> call, Function<String, Result> parse) {
        String[] body = new String[1];
        call.accept(new MyRequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                body[0] = info.result.toString();
            }
        });
        await(() -> body[0] != null);
        return parse.apply(body[0]);
    }

    /** The server's "no" answers parse to isok 0 with its message and no data. */
    @Test
    public void failureAnswersParseToIsokZero() {
        Result page = answer(cb -> ApiHttp.QueryNews(3, 15, 50, cb), HttpParse::NewsParse);
        assertEquals(0, page.isok);
        assertEquals("没有更多数据", page.msg);
        assertNull(page.all_datas);
        Result news = answer(cb -> ApiHttp.LoadNews(99999, cb), HttpParse::LoadNews);
        assertEquals(0, news.isok);
        assertEquals("新闻不存在", news.msg);
        assertNull(news.news);
        Result login = answer(cb -> ApiHttp.Login("nobody@example.com", "wrong", cb), HttpParse::Login);
        assertEquals(0, login.isok);
        assertEquals("用户名或密码错误", login.msg);
        assertNull(login.user);
    }
}
