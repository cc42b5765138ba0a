/*
 * Exercises DataProvider's services against the StandInServer. It covers listing comments and
 * refusing a comment signed with another secret, searching cities, football results and standings,
 * and WallyTags ad info when the service answers, cannot be reached, or the device is offline. It
 * also covers downloading and parsing newspaper editions and reading a replica article from an
 * unzipped newspaper. Most tests read good answers first, then reset the recorded requests to show
 * which bad inputs send nothing.
 */
package com.telritec.mobile.news.webservice;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.entity.IdalgoGroup;
import com.telritec.mobile.news.entity.IdalgoMatch;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** DataProvider's services: comments, cities, WallyTags, editions, replica articles. */
public class DataProviderTest extends AppTestCase {

    @Test
    public void commentsAreListedAndAWronglySignedPostIsRefused() throws Exception {
        assertEquals(2, DataProvider.getCommentsForNid(mApp, "1001").size());

        // Signed with another secret than the server's: refused, and the caller is told
        final Resources resources = mApp.getResources();
        // Wraps the application so that only the secret-key string differs; every other string
        // still comes from the real resources, so only the signature changes.
        Context wrongSecret = new ContextWrapper(mApp) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.conf_webserviceVdnSecretKey ? "autre-secret" : super.getString(id);
                    }
                };
            }
        };
        // The refusal must reach the caller as an IOException whose cause is an
        // HttpRequestException; returning normally fails the test.
        try {
            DataProvider.addCommentToArticle(wrongSecret, "1001", "Refusé", "jeton 1");
            fail("a refused comment must reach the caller");
        } catch (IOException e) {
            assertTrue(e.getCause() instanceof HttpRequestException);
        }
        // The count is still 2, so the refused comment was not stored.
        assertEquals(2, DataProvider.getCommentsForNid(mApp, "1001").size());
    }

    @Test
    public void citiesAreSearchedByTermOnly() {
        List<DPISection> cities = DataProvider.getCitiesForSearchTerm(mApp, "lil");
        assertEquals("Lille", cities.get(0).getLabel());

        StandInServer.reset();
        // An empty term returns null, and no request reaches the locations host.
        assertNull(DataProvider.getCitiesForSearchTerm(mApp, ""));
        assertEquals(0, requests("http://locations.example/"));
    }

    @Test
    public void idalgoResultsAndStandingsAreReadForACompetitionOnly() {
        List<IdalgoMatch> matches = DataProvider.getIdalgoResults(mApp, "ligue1");
        assertEquals(3, matches.size());
        // The first match reads as local team, local score, visitor score, visitor team.
        assertEquals("Lille 2 - 1 Lens", matches.get(0).getLocalTeam() + " " + matches.get(0).getLocalTeamScore()
                + " - " + matches.get(0).getVisitorTeamScore() + " " + matches.get(0).getVisitorTeam());
        IdalgoGroup group = DataProvider.getIdalgoRanking(mApp, "ligue1").get(0);
        assertEquals("Ligue 1", group.getGroupName());
        assertEquals("Brest 2 42", group.getTeams().get(1).getName() + " " + group.getTeams().get(1).getRank()
                + " " + group.getTeams().get(1).getPoints());

        StandInServer.reset();
        // Both calls return null, but only one request is recorded, so only one of the two inputs
        // reaches the server.
        assertNull(DataProvider.getIdalgoResults(mApp, ""));
        assertNull(DataProvider.getIdalgoRanking(mApp, "coupe"));
        assertEquals(1, requests("http://football-stats.example/"));
    }

    @Test
    public void wallyTagsAreValidOnlyWhenTheServiceAnswers() throws Exception {
        WallyTagsInfo info = DataProvider.getWallyTagsInfo(mApp, "DFPMob", "index", "/actualite", "hp");
        assertTrue(info.isValid());
        assertEquals("/1234/vdn/android", info.getUnitId());
        assertEquals("vdn", info.getExtras().getString("site"));
        // The request carries the script type together with the site and domain.
        assertEquals(1, requests("http://wallytags.example/Wally-Tags/rest/wally/script/detail?scriptType=DFPMob&site=vdn&domain=android"));

        // The service cannot be reached
        String port = System.getProperty("http.proxyPort");
        // Binds port 0 to get a free port, then closes it so nothing listens there; pointing
        // http.proxyPort at it makes the connection fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            // An unreachable service gives a non-null info marked invalid.
            assertFalse(DataProvider.getWallyTagsInfo(mApp, "DFPMob", "index", "/", "hp").isValid());
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        goOffline(mApp);
        // Offline gives null instead, unlike the unreachable case, which gives an invalid object.
        assertNull(DataProvider.getWallyTagsInfo(mApp, "DFPMob", "index", "/", "hp"));
    }

    @Test
    public void editionsAreDownloadedThenReadByEdition() {
        // Downloads the editions from the URL that UrlBuilderFactory supplies; true means the
        // download succeeded.
        assertTrue(DataProvider.downloadNewspapers(mApp, UrlBuilderFactory.getInstance().getNewspapersUrl()));

        Map<String, List<REPNewspaper>> editions = DataProvider.getNewspapers(mApp);
        // Editions are keyed by edition code, each holding its newspapers in order, and each
        // newspaper holds its own supplements.
        List<REPNewspaper> lille = editions.get("VDN,LILLE,METROPOLE");
        assertEquals(1, editions.size());
        assertEquals("9001", lille.get(0).getId());
        assertEquals("9002", lille.get(1).getId());
        assertEquals("9012", lille.get(0).getSupplements().get(1).getId());

        // A failed download keeps the last editions file
        goOffline(mApp);
        // Offline, the download returns false, and getNewspapers still reads both newspapers from
        // the editions file written earlier.
        assertFalse(DataProvider.downloadNewspapers(mApp, UrlBuilderFactory.getInstance().getNewspapersUrl()));
        assertEquals(2, DataProvider.getNewspapers(mApp).get("VDN,LILLE,METROPOLE").size());
    }

    @Test
    public void replicaArticleIsReadFromTheUnzippedNewspaper() throws Exception {
        File folder = new File(mApp.getFilesDir(), "newspapers/9001");
        // Unpacks the newspaper archive into newspapers/9001 under the files dir, creating each
        // entry's parent folders. Files.copy reads only the current entry, because ZipInputStream
        // ends at each entry's end.
        try (ZipInputStream zip = new ZipInputStream(new URL("http://replica.example/newspapers/9001.zip").openStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(folder, entry.getName());
                file.getParentFile().mkdirs();
                Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File une = new File(folder, "une");

        // Reads the article from the XML file of that name in the page folder.
        DPIArticle article = DataProvider.getREPArticle(une, "8001.xml");
        assertEquals("Le tapis de fleurs revient sur la grand-place", article.getTitle());
        assertTrue(article.isFreeAccess());
        assertEquals("file://" + new File(une, "8001.jpg").getAbsolutePath(), article.getPictures().get(0).getUrlArticle());

        // A file that is not in the folder gives null.
        assertNull(DataProvider.getREPArticle(une, "9999.xml"));
    }
}
