/*
 * Static emoji catalogue shared by the panel: four pages of tag strings, a map from each tag to
 * its drawable id, the tab titles, and a fixed-size array of recent emojis. Tags have the form
 * [jx]name[/jx], and each mapped drawable has the name found between the tags. That is the same
 * name EmojiUtils falls back to when a tag is missing from the map. All state is static, so every
 * fragment shares it for as long as the class stays loaded.
 */
package com.base.love.emoji;

import com.base.love.R;

import java.util.HashMap;

public class EmojiData {

    /**
     * Each page holds 21 entries: 20 tags at indices 0 to 19, then a last entry with no tag,
     * marked as the delete slot; only indices 0 to 19 are put in the map.
     */
    public static final String[] page1Codes = {
            "[jx]a[/jx]","[jx]b[/jx]","[jx]c[/jx]","[jx]d[/jx]","[jx]e[/jx]",
            "[jx]f[/jx]","[jx]g[/jx]","[jx]yy[/jx]","[jx]i[/jx]","[jx]j[/jx]",
            "[jx]k[/jx]","[jx]l[/jx]","[jx]m[/jx]","[jx]n[/jx]","[jx]o[/jx]",
            "[jx]p[/jx]","[jx]q[/jx]","[jx]r[/jx]","[jx]s[/jx]","[jx]t[/jx]",
            ""}; // 删除

    /**
     * Continues the naming where page 1 ends, from u through an.
     */
    public static final String[] page2Codes = {
            "[jx]u[/jx]","[jx]v[/jx]","[jx]w[/jx]","[jx]x[/jx]","[jx]y[/jx]",
            "[jx]z[/jx]","[jx]aa[/jx]","[jx]ab[/jx]","[jx]ac[/jx]","[jx]ad[/jx]",
            "[jx]ae[/jx]","[jx]af[/jx]","[jx]ag[/jx]","[jx]ah[/jx]","[jx]ai[/jx]",
            "[jx]aj[/jx]","[jx]ak[/jx]","[jx]al[/jx]","[jx]am[/jx]","[jx]an[/jx]",
            ""}; // 删除
    
    /**
     * Same layout as page 1, running from ao through bh.
     */
    public static final String[] page3Codes ={
            "[jx]ao[/jx]","[jx]ap[/jx]","[jx]aq[/jx]","[jx]ar[/jx]","[jx]as[/jx]",
            "[jx]at[/jx]","[jx]au[/jx]","[jx]av[/jx]","[jx]aw[/jx]","[jx]ax[/jx]",
            "[jx]ay[/jx]","[jx]az[/jx]","[jx]ba[/jx]","[jx]bb[/jx]","[jx]bc[/jx]",
            "[jx]bd[/jx]","[jx]be[/jx]","[jx]bf[/jx]","[jx]bg[/jx]","[jx]bh[/jx]",
            ""}; // 删除
    
    /**
     * Same layout again, running from bi through cb.
     */
    public static final String[] page4Codes={
        "[jx]bi[/jx]","[jx]bj[/jx]","[jx]bk[/jx]","[jx]bl[/jx]","[jx]bm[/jx]",
        "[jx]bn[/jx]","[jx]bo[/jx]","[jx]bp[/jx]","[jx]bq[/jx]","[jx]br[/jx]",
        "[jx]bs[/jx]","[jx]bt[/jx]","[jx]bu[/jx]","[jx]bv[/jx]","[jx]bw[/jx]",
        "[jx]bx[/jx]","[jx]by[/jx]","[jx]bz[/jx]","[jx]ca[/jx]","[jx]cb[/jx]",
        ""}; // 删除
    /**
     * Keys are the full tag strings, so a lookup must include the [jx] and [/jx] markers:
     * "[jx]k[/jx]" gives R.drawable.k, while "k" gives null.
     */
    private static HashMap<String, Integer> codeToResource =new HashMap<>();
    static {
        // Static initialisers run in textual order, so the page arrays must stay declared above
        // this block, or it would read them before they are set.
        codeToResource.put(page1Codes[0], R.drawable.a);
        codeToResource.put(page1Codes[1],R.drawable.b);
        codeToResource.put(page1Codes[2],R.drawable.c);
        codeToResource.put(page1Codes[3],R.drawable.d);
        codeToResource.put(page1Codes[4],R.drawable.e);
        codeToResource.put(page1Codes[5],R.drawable.f);
        codeToResource.put(page1Codes[6],R.drawable.g);
        codeToResource.put(page1Codes[7],R.drawable.yy);
        codeToResource.put(page1Codes[8],R.drawable.i);
        codeToResource.put(page1Codes[9],R.drawable.j);
        codeToResource.put(page1Codes[10],R.drawable.k);
        codeToResource.put(page1Codes[11],R.drawable.l);
        codeToResource.put(page1Codes[12],R.drawable.m);
        codeToResource.put(page1Codes[13],R.drawable.n);
        codeToResource.put(page1Codes[14],R.drawable.o);
        codeToResource.put(page1Codes[15],R.drawable.p);
        codeToResource.put(page1Codes[16],R.drawable.q);
        codeToResource.put(page1Codes[17],R.drawable.r);
        codeToResource.put(page1Codes[18],R.drawable.s);
        codeToResource.put(page1Codes[19],R.drawable.t);

        // Page 2 entries 0 to 19 map to the drawables u through an, the same names as in their
        // tags.
        codeToResource.put(page2Codes[0], R.drawable.u);
        codeToResource.put(page2Codes[1],R.drawable.v);
        codeToResource.put(page2Codes[2],R.drawable.w);
        codeToResource.put(page2Codes[3],R.drawable.x);
        codeToResource.put(page2Codes[4],R.drawable.y);
        codeToResource.put(page2Codes[5],R.drawable.z);
        codeToResource.put(page2Codes[6],R.drawable.aa);
        codeToResource.put(page2Codes[7],R.drawable.ab);
        codeToResource.put(page2Codes[8],R.drawable.ac);
        codeToResource.put(page2Codes[9],R.drawable.ad);
        codeToResource.put(page2Codes[10],R.drawable.ae);
        codeToResource.put(page2Codes[11],R.drawable.af);
        codeToResource.put(page2Codes[12],R.drawable.ag);
        codeToResource.put(page2Codes[13],R.drawable.ah);
        codeToResource.put(page2Codes[14],R.drawable.ai);
        codeToResource.put(page2Codes[15],R.drawable.aj);
        codeToResource.put(page2Codes[16],R.drawable.ak);
        codeToResource.put(page2Codes[17],R.drawable.al);
        codeToResource.put(page2Codes[18],R.drawable.am);
        codeToResource.put(page2Codes[19],R.drawable.an);

        // Page 3 entries map to ao through bh in the same way.
        codeToResource.put(page3Codes[0], R.drawable.ao);
        codeToResource.put(page3Codes[1],R.drawable.ap);
        codeToResource.put(page3Codes[2],R.drawable.aq);
        codeToResource.put(page3Codes[3],R.drawable.ar);
        codeToResource.put(page3Codes[4],R.drawable.as);
        codeToResource.put(page3Codes[5],R.drawable.at);
        codeToResource.put(page3Codes[6],R.drawable.au);
        codeToResource.put(page3Codes[7],R.drawable.av);
        codeToResource.put(page3Codes[8],R.drawable.aw);
        codeToResource.put(page3Codes[9],R.drawable.ax);
        codeToResource.put(page3Codes[10],R.drawable.ay);
        codeToResource.put(page3Codes[11],R.drawable.az);
        codeToResource.put(page3Codes[12],R.drawable.ba);
        codeToResource.put(page3Codes[13],R.drawable.bb);
        codeToResource.put(page3Codes[14],R.drawable.bc);
        codeToResource.put(page3Codes[15],R.drawable.bd);
        codeToResource.put(page3Codes[16],R.drawable.be);
        codeToResource.put(page3Codes[17],R.drawable.bf);
        codeToResource.put(page3Codes[18],R.drawable.bg);
        codeToResource.put(page3Codes[19],R.drawable.bh);

        // Page 4 entries map to bi through cb, which brings the map to 80 entries, 20 per page.
        codeToResource.put(page4Codes[0], R.drawable.bi);
        codeToResource.put(page4Codes[1],R.drawable.bj);
        codeToResource.put(page4Codes[2],R.drawable.bk);
        codeToResource.put(page4Codes[3],R.drawable.bl);
        codeToResource.put(page4Codes[4],R.drawable.bm);
        codeToResource.put(page4Codes[5],R.drawable.bn);
        codeToResource.put(page4Codes[6],R.drawable.bo);
        codeToResource.put(page4Codes[7],R.drawable.bp);
        codeToResource.put(page4Codes[8],R.drawable.bq);
        codeToResource.put(page4Codes[9],R.drawable.br);
        codeToResource.put(page4Codes[10],R.drawable.bs);
        codeToResource.put(page4Codes[11],R.drawable.bt);
        codeToResource.put(page4Codes[12],R.drawable.bu);
        codeToResource.put(page4Codes[13],R.drawable.bv);
        codeToResource.put(page4Codes[14],R.drawable.bw);
        codeToResource.put(page4Codes[15],R.drawable.bx);
        codeToResource.put(page4Codes[16],R.drawable.by);
        codeToResource.put(page4Codes[17],R.drawable.bz);
        codeToResource.put(page4Codes[18],R.drawable.ca);
        codeToResource.put(page4Codes[19],R.drawable.cb);
    }

    /**
     * Shared and changed in place by EmojiUtils.addRecent, and read directly by the recents grid;
     * all 21 slots start null, and its length matches one page.
     */
    private static String[] recentEmojis = new String[21];
    private static String[] titles;
    /**
     * 标题
     * @return
     */
    public static String[] getTitles() {
        // Built lazily on the first call and then reused.
        if (titles == null) {
            titles = new String[] {"Recently","Emoji","Emoji2"};
        }
        return titles;
    }
    /**
     * 最近表情资源
     * @return
     */
    public static String[] getRecentEmojis(){
        // Returns the live array rather than a copy, so writes by callers change the recent list
        // itself.
        return recentEmojis;
    }

    /**
     * 获取code与Resource Id的映射
     */
    public static HashMap<String, Integer> getCodeToResource(){
        // Returns the map itself, so all callers share the one instance and can change it.
        return EmojiData.codeToResource;
    }
}
