/*
 * Stores quiz answers, skips and prize flags for tour nodes in one local SQLite file and syncs
 * them with a REST service. Each user write goes to a "local" table, which holds the device's
 * state, and usually also to a matching "server" table, which acts as an outbox. The send methods
 * read an outbox on a fresh HandlerThread, post its entries, and clear or remove them when the
 * returned holder has a null response code. loadQuestionnaireFromServer works the other way: it
 * fetches the hotel's answers and fills only local tables, so restored data is not queued again.
 * In both directions a selected id "-1" marks a skipped node, and selection "1" on question "1"
 * marks a received prize.
 */
package com.cyrotia.audioguide.data.questions;

import text.StringUtils;

import android.os.Handler;
import android.os.HandlerThread;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.work.DispatchRunnable;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.SQLiteHelper;
import com.cyrotia.audioguide.ui.activities.QuestionsActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.hotel.QuestionAnswer;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import environment.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * All members are static, and the only state is the SQLite file at
 * ResourceProvider.getLocalQuestionsInfoDBPath() plus the hotel id from AppPreferences. The
 * answered and skipped table names depend on that hotel id, so changing it points every call at
 * different tables.
 */
public class QuestionsHelper {
    /**
     * Plain names are tables of questions not tied to a node, keyed by question id; the server
     * table is the outbox that sendQuestionsToServer drains.
     */
    public static final String LOCAL_QUESTIONS_INFO_TABLE_NAME = "localQuestionsInfo";
    public static final String SERVER_QUESTIONS_INFO_TABLE_NAME = "serverQuestionsInfo";
    /**
     * Names ending in "_" are prefixes. Answered and skipped tables get the hotel id appended.
     * Prize tables get the node's short id, the part after its last "-", for example
     * localPrizeInfoForNode_42.
     */
    public static final String LOCAL_ANSWERED_INFO_TABLE_NAME = "localAnsweredInfo_";
    public static final String SERVER_PRIZED_RECEIVED_INFO_TABLE_NAME = "serverPrizeInfoForNode_";
    public static final String LOCAL_PRIZED_RECEIVED_INFO_TABLE_NAME = "localPrizeInfoForNode_";
    public static final String LOCAL_SKIPPED_INFO_TABLE_NAME = "localSkippedInfo_";
    public static final String SERVER_SKIPPED_INFO_TABLE_NAME = "serverSkippedInfo_";

    /**
     * Per-node question tables are suffixed with the node id. sendNodesQuestionsToServer recovers
     * that id by splitting on "_", so it only finds ids that contain no underscore.
     */
    public static final String PREFIX_LOCAL_FOR_NODE = "localQuestionsInfoForNode_";
    public static final String PREFIX_SERVER_FOR_NODE = "serverQuestionsInfoForNode_";

    public static void loadQuestionnaireFromServer() {
        try {
            // Read once, so the URL and the local skip table name below use the same hotel id.
            final String hotelId = AppPreferences.sInstance.getHotelId();

            String url = "https://tours.example/rest/user/nodeAnswers/" + hotelId;
            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
            ResponseData responseData = HttpRequestHelper.sendGetRequestInOwnThread(url);
            // A null response or any code other than 200 ends the method without writing anything.
            if (responseData != null && responseData.getCode() == 200) {

                Map<String, Object> b = responseData.getBody();

                if (b == null || b.get("nodeAnswers") == null) {
                    return;
                }
                // Maps node id to question id to selected answer ids, for example {"n7": {"q2":
                // ["a1", "a3"]}}.
                Map<String, Map<String, ArrayList<String>>> res = new HashMap<>();

                ArrayList list = (ArrayList) b.get("nodeAnswers");

                // Each element is taken to be a map with "nodeId" and a nested "nodeAnswers" list.
                // A wrong shape throws a ClassCastException or NullPointerException, which the
                // catch below logs, ending the whole load.
                for (Object o : Objects.requireNonNull(list)) {
                    String nodeId = null;
                    Map<String, ArrayList<String>> answResult = null;

                    Map map = (Map) o;
                    Set<String> keysets = map.keySet();
                    for (String key : keysets) {
                        if (key.equals("nodeId")) {
                            // toString turns a non-string id value into the string key used
                            // everywhere else.
                            nodeId = map.get(key).toString();

                        } else if (key.equals("nodeAnswers")) {
                            answResult = new HashMap<>();

                            ArrayList ans = (ArrayList) map.get(key);
                            for (Object a : Objects.requireNonNull(ans)) {
                                String questId = null;
                                ArrayList<String> selAnswIds = null;
                                Map ansEntity = (Map) a;
                                Set<String> keysAnslist = ansEntity.keySet();
                                for (String k : keysAnslist) {
                                    if (k.equals("id")) {
                                        questId = ansEntity.get(k).toString();

                                    } else if (k.equals("selectedAnswerIds")) {

                                        // Unchecked cast: the list holds whatever element type the
                                        // body parser produced.
                                        selAnswIds = (ArrayList<String>) ansEntity.get(k);
                                    }
                                }
                                // Entries missing "id" or "selectedAnswerIds" are dropped. A node
                                // with an empty answers list still gets an empty map and later
                                // falls through to the local-question restore.
                                if (questId != null && selAnswIds != null) {
                                    answResult.put(questId, selAnswIds);
                                }
                            }
                        }
                    }
                    // Nodes missing either key are left out of res.
                    if (nodeId != null && answResult != null) {
                        res.put(nodeId, answResult);
                    }
                }
                if (res.isEmpty()) {
                    return;
                }
                entries:
                for (Map.Entry<String, Map<String, ArrayList<String>>> entry : res.entrySet()) {
                    String nodeId = entry.getKey();
                    Map<String, ArrayList<String>> answers = entry.getValue();
                    // Both flags are gathered across all questions, and the skip check runs first.
                    // So a node with {"1": ["1"], "2": ["-1"]} counts as skipped, not as a prize.
                    boolean nodeAnsweredSkip = false;
                    boolean nodeAnsweredCorrect = false;
                    Set<String> qKeys = answers.keySet();
                    for (String qKey : qKeys) {
                        List<String> selIds = answers.get(qKey);
                        for (String selId : Objects.requireNonNull(selIds)) {
                            if ("-1".equals(selId)) {
                                nodeAnsweredSkip = true;
                            } else if ("1".equals(selId) && "1".equals(qKey)) {
                                nodeAnsweredCorrect = true;
                            }
                        }
                    }
                    // The skip is written only locally, as "passed:<millis>", and only when the
                    // node has no entry yet. An existing entry, such as a "canceled" one, is kept.
                    if (nodeAnsweredSkip) {
                        //check skipped!!!
                        if (!SQLiteHelper.isNodeInSkipTableExist(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_SKIPPED_INFO_TABLE_NAME + hotelId, nodeId)) {

                            addToSkippedTableLocally(nodeId, "passed" + ":" + System.currentTimeMillis());
                        }
                        continue;
                    } else if (nodeAnsweredCorrect) {
                        // Prize tables use the short id: "systemquizsummary-42" becomes "42". A
                        // "-" at index 0 is left in place because the index must be above 0.
                        int index = nodeId.lastIndexOf("-");
                        if (index > 0) {
                            nodeId = nodeId.substring(index + 1);
                        }
                        // An existing local prize table for this id means the prize is already
                        // recorded, so the node is passed over.
                        List<String> lt = SQLiteHelper.listOfTableNames(ResourceProvider.getLocalQuestionsInfoDBPath());
                        for (String s : lt) {
                            if (s != null && s.equals(LOCAL_PRIZED_RECEIVED_INFO_TABLE_NAME + nodeId)) {
                                continue entries;
                            }
                        }
                        // Stored as "1" in the local table only, so the server's own data is not
                        // queued back to it.
                        addToPrizeReceivedTableLocally(nodeId);
                        continue;
                    }
                    //else looking for local questions
                    List<String> lt = SQLiteHelper.listOfTableNames(ResourceProvider.getLocalQuestionsInfoDBPath());
                    for (String s : lt) {
                        if (s != null && s.equals(PREFIX_LOCAL_FOR_NODE + nodeId)) {
                            continue entries;
                        }
                    }
                    //add pssed data
                    Node n = AppData.getInstance().getNodeById(nodeId);
                    if (n == null) {
                        //try to look for in global search DBs!!!
                        ArrayList<Node> loaded = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(nodeId));
                        if (!loaded.isEmpty()) {
                            n = loaded.get(0);
                        }
                    }
                    if (n != null) {
                        List<Question> qs = n.getUserProfile();
                        if (qs != null) {
                            // add appropriate local questions
                            for (Question q : qs) {
                                // Only questions the server answered are copied. Each copy keeps
                                // the node's text and answer options but takes the server's
                                // selections.
                                if (answers.containsKey(q.getId())) {

                                    Question copyQuestion = new Question();
                                    copyQuestion.setId(q.getId());
                                    copyQuestion.setText(q.getText());
                                    copyQuestion.setMultiselect(q.isMultiselect());
                                    copyQuestion.setTexts(q.getTexts());
                                    copyQuestion.setAnswers(q.getAnswers());
                                    copyQuestion.setSelectedAnswerIds(answers.get(q.getId()));

                                    addQuestionForNodeLocally(copyQuestion, nodeId);
                                }
                            }
                        }
                        // passed_with_ok is recorded first. checkAnswerForCorrectness then
                        // regrades from the local questions just written and may add a failure
                        // entry after it.
                        addToAnsweredTable(nodeId, "passed_with_ok" + ":" + System.currentTimeMillis());
                        checkAnswerForCorrectness(n);
                    }
                }
            }
        } catch (Exception e) {
            // Nodes handled before an exception keep what was written for them.
            Logger2.logErrorWithCause("QuestionsHelper", "Exception!!!", e);
        }
    }

    /**
     * The server copy is queued for sendQuestionsToServer, which clears it after a successful
     * send.
     */
    public static void addQuestion(Question newQuestion) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_QUESTIONS_INFO_TABLE_NAME, newQuestion, newQuestion.getId());
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), SERVER_QUESTIONS_INFO_TABLE_NAME, newQuestion, newQuestion.getId());
    }

    /**
     * Local table only, so nothing is queued for sending.
     */
    public static void addQuestionToLocalDb(Question newQuestion) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_QUESTIONS_INFO_TABLE_NAME, newQuestion, newQuestion.getId());
    }

    /**
     * Same local-plus-outbox pair, per node. The outbox table is drained by
     * sendNodeQuestionsToServer.
     */
    public static void addQuestionForNode(Question newQuestion, String nodeId) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), PREFIX_LOCAL_FOR_NODE + nodeId, newQuestion, newQuestion.getId());
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), PREFIX_SERVER_FOR_NODE + nodeId, newQuestion, newQuestion.getId());
    }

    private static void addQuestionForNodeLocally(Question newQuestion, String nodeId) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), PREFIX_LOCAL_FOR_NODE + nodeId, newQuestion, newQuestion.getId());
    }

    /**
     * The reply is stored under key nodeId in both tables. The later send ignores it and posts a
     * fixed answer. Lookups use the id after the last "-", so callers pass that short id for the
     * entry to be found.
     */
    public static void addToPrizeReceivedTable(String nodeId, String reply) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_PRIZED_RECEIVED_INFO_TABLE_NAME + nodeId, reply, nodeId);
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), SERVER_PRIZED_RECEIVED_INFO_TABLE_NAME + nodeId, reply, nodeId);
    }

    private static void addToPrizeReceivedTableLocally(String nodeId) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_PRIZED_RECEIVED_INFO_TABLE_NAME + nodeId, "1", nodeId);
    }

    /**
     * Entries are keyed by node id in per-hotel tables. A reply starting with "canceled" is never
     * sent by the skip senders.
     */
    public static void addToSkippedTable(String nodeId, String reply) {
        SQLiteHelper.saveItemToSkipTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_SKIPPED_INFO_TABLE_NAME + AppPreferences.sInstance.getHotelId(), reply, nodeId);
        SQLiteHelper.saveItemToSkipTable(ResourceProvider.getLocalQuestionsInfoDBPath(), SERVER_SKIPPED_INFO_TABLE_NAME + AppPreferences.sInstance.getHotelId(), reply, nodeId);
    }

    private static void addToSkippedTableLocally(String nodeId, String reply) {
        SQLiteHelper.saveItemToSkipTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_SKIPPED_INFO_TABLE_NAME + AppPreferences.sInstance.getHotelId(), reply, nodeId);
    }

    /**
     * There is no server counterpart, so answered states stay on the device.
     */
    public static void addToAnsweredTable(String nodeId, String reply) {
        SQLiteHelper.saveItemToAnswerTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_ANSWERED_INFO_TABLE_NAME + AppPreferences.sInstance.getHotelId(), reply, nodeId);
    }

    /**
     * Returns question id mapped to question for any questions table in the file.
     */
    public static Map<String, Question> getQuestions(String tableName) {
        return SQLiteHelper.getAllItemsFromTable(ResourceProvider.getLocalQuestionsInfoDBPath(), tableName, Question.class);
    }

    public static Map<String, String> getAnswered() {
        return SQLiteHelper.getAllItemsFromAnswerTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_ANSWERED_INFO_TABLE_NAME + AppPreferences.sInstance.getHotelId());
    }

    public static Map<String, String> getSkipped() {
        return SQLiteHelper.getAllItemsFromSkipTable(ResourceProvider.getLocalQuestionsInfoDBPath(), LOCAL_SKIPPED_INFO_TABLE_NAME + AppPreferences.sInstance.getHotelId());
    }

    /**
     * Does nothing when offline or when the outbox is empty.
     */
    public static void sendQuestionsToServer() {
        if (!NetworkUtils.isOnline()) {
            return;
        }
        final String dpPath = ResourceProvider.getLocalQuestionsInfoDBPath();

        //check if we have something to send to server
        Map<String, Question> questionsInfo = SQLiteHelper.getAllItemsFromTable(dpPath, SERVER_QUESTIONS_INFO_TABLE_NAME, Question.class);
        if (questionsInfo.isEmpty()) {
            return;
        }
        // Each call starts its own HandlerThread. The finally block quits it, so the thread ends
        // after this one task.
        HandlerThread sendQuestionTread = new HandlerThread("sendQuestionsInfoTread");
        sendQuestionTread.start();
        Handler stopJs = new Handler(sendQuestionTread.getLooper());
        stopJs.post(new Runnable() {
            @Override
            public void run() {
                try {
                // Read again on the worker so entries saved between the check above and this run
                // are included.
                Map<String, Question> questionsInfo = SQLiteHelper.getAllItemsFromTable(dpPath, SERVER_QUESTIONS_INFO_TABLE_NAME, Question.class);

                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                ResponseHolder ret = HttpRequestHelper.sendHttpRequest("https://tours.example/rest/user/partnerProfile/" + AppPreferences.sInstance.getHotelId(), questionsInfo.values(), ResponseData[].class);
                // Success means a non-null holder with a null response code. Otherwise the table
                // stays and is retried on a later call.
                if (ret != null && ret.getResponseCode() == null) {
                    SQLiteHelper.clearTable(dpPath, SERVER_QUESTIONS_INFO_TABLE_NAME);
                }
                } finally {
                    sendQuestionTread.quit();
                }
            }
        });
    }


    /**
     * Unlike sendQuestionsToServer there is no online check, and the snapshot taken here, before
     * posting, is what gets sent.
     */
    public static void sendNodeQuestionsToServer(final String nodeId) {
        final String dpPath = ResourceProvider.getLocalQuestionsInfoDBPath();

        //check if we have something to send to server
        final Map<String, Question> questionsInfo = SQLiteHelper.getAllItemsFromTable(dpPath, PREFIX_SERVER_FOR_NODE + nodeId, Question.class);
        if (questionsInfo.isEmpty()) {
            return;
        }
        HandlerThread sendQuestionTread = new HandlerThread("sendNodeQuestionsInfoTread");
        sendQuestionTread.start();

        // Send errors are logged, and the finally block always quits the thread.
        Handler startNodeQuestions = new Handler(sendQuestionTread.getLooper());
        startNodeQuestions.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                    ResponseHolder ret = HttpRequestHelper.sendHttpRequest("https://tours.example/rest/user/nodeAnswers/" + AppPreferences.sInstance.getHotelId() + "/" + nodeId, questionsInfo.values(), ResponseData[].class);
                    if (ret != null && ret.getResponseCode() == null) {
                        SQLiteHelper.clearTable(dpPath, PREFIX_SERVER_FOR_NODE + nodeId);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("QuestionsHelper", "Exception!!!", e);
                } finally {
                    sendQuestionTread.quit();
                }
            }
        });
    }

    /**
     * Needs a loaded container with a hotelDAO, a network connection and an existing database
     * file. It then starts one send per outbox table, each on its own thread.
     */
    public static void sendNodesQuestionsToServer() {
        if (AppData.getInstance().getContainer() == null || AppData.getInstance().getContainer().hotelDAO == null) {
            return;
        }
        if (!NetworkUtils.isOnline()) {
            return;
        }
        File f = new File(ResourceProvider.getLocalQuestionsInfoDBPath());
        if (!(f.exists())) {
            return;
        }
        List<String> lt = SQLiteHelper.listOfTableNames(ResourceProvider.getLocalQuestionsInfoDBPath());
        if (lt.isEmpty()) {
            return;
        }

        for (String s : lt) {
            // contains, not startsWith. Local tables such as "localQuestionsInfoForNode_42" do not
            // contain this prefix, so they never match.
            if (s != null && s.contains(PREFIX_SERVER_FOR_NODE)) {
                // "serverQuestionsInfoForNode_42".split("_") gives two parts, so p[1] is "42". An
                // id containing "_" gives more parts, and that table is not sent.
                String[] p = s.split("_");
                if (p.length == 2) {
                    // Only nodes known to the current hotelDAO are sent, so outbox tables for
                    // other nodes stay in place.
                    Node n = AppData.getInstance().getContainer().hotelDAO.getNodeById(p[1]);
                    if (n != null) {
                        sendNodeQuestionsToServer(p[1]);
                    }
                }
            } else if (s != null && s.contains(SERVER_PRIZED_RECEIVED_INFO_TABLE_NAME)) {
                String[] p = s.split("_");
                if (p.length == 2) {
                    // Prize tables store the short id, so the full id is rebuilt as
                    // "systemquizsummary-" plus the suffix for the lookup and the send.
                    Node n = AppData.getInstance().getContainer().hotelDAO.getNodeById("systemquizsummary-" + p[1]);
                    if (n != null) {
                        sendPrizedReceivedToServer("systemquizsummary-" + p[1]);
                    }
                }
            }
        }
        // Skipped nodes are always tried after the loop.
        sendSkippedNodesToServer();
    }

    public static void sendPrizedReceivedToServer(final String nodeId) {
        String localId = nodeId;
        // "systemquizsummary-42" gives localId "42", which names the outbox table. The full nodeId
        // is kept for the URL.
        int index = localId.lastIndexOf("-");
        if (index > 0) {
            localId = localId.substring(index + 1);
        }
        final String finalLocalId = localId;
        final String dpPath = ResourceProvider.getLocalQuestionsInfoDBPath();

        List<String> lt = SQLiteHelper.listOfTableNames(dpPath);
        for (String s : lt) {
            // A thread is started only when this prize outbox table exists, and break keeps it to
            // one task.
            if (s != null && s.equals(SERVER_PRIZED_RECEIVED_INFO_TABLE_NAME + finalLocalId)) {
                HandlerThread sendQuestionTread = new HandlerThread("sendPrizedReceivedInfoTread");
                sendQuestionTread.start();

                Handler startNodePrizeRequesting = new Handler(sendQuestionTread.getLooper());
                // The arguments are, in order, the parameters of sendPrizedReceivedOnThread, with
                // 4 added.
                startNodePrizeRequesting.post(new DispatchRunnable(nodeId, dpPath, finalLocalId, sendQuestionTread, 4));
                break;
            }
        }
    }

    /**
     * Runs on the given thread and quits it in finally, whether the send succeeds, fails or
     * throws.
     */
    public static void sendPrizedReceivedOnThread(String nodeId, String dpPath, String finalLocalId, HandlerThread sendQuestionTread) {
        try {
            // Builds question "1" with selection "1", the same pair loadQuestionnaireFromServer
            // reads back as a received prize.
            Question trueAnswer = new Question();
            trueAnswer.setId("1");
            ArrayList<String> selAnswIds = new ArrayList<>();
            selAnswIds.add("1");
            trueAnswer.setSelectedAnswerIds(selAnswIds);
            Map<String, Question> q = new HashMap<>();
            q.put("1", trueAnswer);

            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
            // Posted to the full node id, while the table cleared below uses the short id.
            ResponseHolder ret = HttpRequestHelper.sendHttpRequest("https://tours.example/rest/user/nodeAnswers/" + AppPreferences.sInstance.getHotelId() + "/" + nodeId, q.values(), ResponseData[].class);
            if (ret != null && ret.getResponseCode() == null) {
                SQLiteHelper.clearTable(dpPath, SERVER_PRIZED_RECEIVED_INFO_TABLE_NAME + finalLocalId);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("QuestionsHelper", "Exception!!!", e);
        } finally {
            sendQuestionTread.quit();
        }
    }

    /**
     * The check below only tests whether the hotel's skip outbox is non-empty, not whether it
     * holds nodeId. The task itself looks for the node.
     */
    public static void sendSkippedNodeToServer(final String nodeId, final String questionId) {
        if (!NetworkUtils.isOnline()) {
            return;
        }
        final String hotelId = AppPreferences.sInstance.getHotelId();
        final String dpPath = ResourceProvider.getLocalQuestionsInfoDBPath();
        //check if we have something to send to server
        final Map<String, String> skipped = SQLiteHelper.getAllItemsFromSkipTable(dpPath, SERVER_SKIPPED_INFO_TABLE_NAME + hotelId);
        if (skipped.isEmpty()) {
            return;
        }
        // The node id goes into the thread name, so separate skips get separately named threads.
        HandlerThread sendQuestionTread = new HandlerThread("sendSkippedInfoTread" + nodeId);
        sendQuestionTread.start();
        Handler stopNodeSkipping = new Handler(sendQuestionTread.getLooper());
        // The arguments are, in order, the parameters of sendSkippedNodeFromTable, with 5 added.
        stopNodeSkipping.post(new DispatchRunnable(dpPath, hotelId, nodeId, questionId, 5));
    }

    /**
     * Runs on the calling thread and quits no thread itself. It sends at most one entry: the first
     * one whose key is nodeId and whose value does not start with "canceled".
     */
    public static void sendSkippedNodeFromTable(String dpPath, String hotelId, String nodeId, String questionId) {
        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
        Map<String, String> skipped = SQLiteHelper.getAllItemsFromSkipTable(dpPath, SERVER_SKIPPED_INFO_TABLE_NAME + hotelId);
        for (Map.Entry<String, String> entity : skipped.entrySet()) {
            if (entity.getKey() != null && entity.getValue() != null) {
                // "canceled" entries come from checkAnswerForCorrectness, after the node was later
                // answered, and are never sent.
                if (!(entity.getValue()).startsWith("canceled")) {
                    if ((entity.getKey()).equals(nodeId)) {
                        Question trueAnswer = new Question();

                        trueAnswer.setId(questionId);
                        ArrayList<String> selAnswIds = new ArrayList<>();
                        // "-1" is the marker that loadQuestionnaireFromServer reads back as a
                        // skip.
                        selAnswIds.add("-1");
                        trueAnswer.setSelectedAnswerIds(selAnswIds);
                        Map<String, Question> q = new HashMap<>();
                        q.put(questionId, trueAnswer);

                        ResponseHolder ret = HttpRequestHelper.sendHttpRequest(TextUtils2.concatFourStrings("https://tours.example/rest/user/nodeAnswers/", hotelId, "/", nodeId),
                                q.values(), ResponseData[].class);
                        if (ret != null && ret.getResponseCode() == null) {
                            // Only this node's entry leaves the outbox, and only on success.
                            SQLiteHelper.removeObjectFromTable(dpPath, SERVER_SKIPPED_INFO_TABLE_NAME + hotelId, nodeId);
                        }
                        // Stops after the first matching entry whether or not the send succeeded.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Public entry to doSendSkippedNodes. It takes the same dpPath and hotelId pair that
     * sendSkippedNodesToServer passes to KeyedTask.
     */
    public static void sendSkippedNodesFromTable(String dpPath, String hotelId) {
        doSendSkippedNodes(dpPath, hotelId);
    }

    private static void sendSkippedNodesToServer() {
        if (!NetworkUtils.isOnline()) {
            return;
        }
        final String hotelId = AppPreferences.sInstance.getHotelId();
        final String dpPath = ResourceProvider.getLocalQuestionsInfoDBPath();
        //check if we have something to send to server
        final Map<String, String> skipped = SQLiteHelper.getAllItemsFromSkipTable(dpPath, SERVER_SKIPPED_INFO_TABLE_NAME + hotelId);
        if (skipped.isEmpty()) {
            return;
        }

        HandlerThread sendQuestionTread = new HandlerThread("sendSkippedInfoTread");
        sendQuestionTread.start();

        Handler startNodeSkipping = new Handler(sendQuestionTread.getLooper());
        // This method does not quit the thread; the task is posted with 0 and both values.
        startNodeSkipping.post(new KeyedTask(0, dpPath, hotelId));
    }

    /**
     * Sends every entry in the skip outbox that is not canceled and whose node can be found, one
     * request per node. Entries whose node has no profile questions stay queued.
     */
    private static void doSendSkippedNodes(String dpPath, String hotelId) {
        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
        Map<String, String> skipped = SQLiteHelper.getAllItemsFromSkipTable(dpPath, SERVER_SKIPPED_INFO_TABLE_NAME + hotelId);
        for (Map.Entry<String, String> entity : skipped.entrySet()) {

            if (entity.getKey() == null || entity.getValue() == null) {
                continue;
            }
            if ((entity.getValue()).startsWith("canceled")) {
                continue;
            }

            // Same two-step lookup as in loadQuestionnaireFromServer: the current app data, then
            // the global search databases.
            Node node = AppData.getInstance().getNodeById(entity.getKey());
            if (node == null) {
                //try to look for in global search DBs!!!
                ArrayList<Node> loaded = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(entity.getKey()));
                if (!loaded.isEmpty()) {
                    node = loaded.get(0);
                }
            }

            if (node != null) {
                List<Question> qs = node.getUserProfile();
                if (qs == null || qs.isEmpty()) {
                    continue;
                }

                Question trueAnswer = new Question();
                // Only the node's first profile question is sent, marked "-1".
                // loadQuestionnaireFromServer treats a "-1" on any question as a skip of the whole
                // node.
                trueAnswer.setId(qs.get(0).getId());
                ArrayList<String> selAnswIds = new ArrayList<>();
                selAnswIds.add("-1");
                trueAnswer.setSelectedAnswerIds(selAnswIds);
                Map<String, Question> q = new HashMap<>();
                q.put(qs.get(0).getId(), trueAnswer);

                ResponseHolder ret = HttpRequestHelper.sendHttpRequest("https://tours.example/rest/user/nodeAnswers/" + hotelId + "/" + entity.getKey(),
                        q.values(), ResponseData[].class);
                if (ret != null && ret.getResponseCode() == null) {
                    // The entry is removed by node.getId(), while it was read by its stored key.
                    SQLiteHelper.removeObjectFromTable(dpPath, StringUtils.concat(SERVER_SKIPPED_INFO_TABLE_NAME, hotelId), node.getId());
                }
            }
        }
    }

    /**
     * Grades a node's questions against their valid answers and records a failure in the answered
     * table. No success entry is written here.
     */
    public static void checkAnswerForCorrectness(Node node) {
        if (node == null) {
            return;
        }
        List<Question> qs = node.getUserProfile();
        if (qs == null) {
            return;
        }

        // Per-question state: 0 means no valid answer exists, 1 means the selections so far match,
        // 2 means a mismatch. Once a question is at 2, later answers never lower it back to 1.
        Map<String, Integer> questionsProcessed = new HashMap<>();
        Map<String, Question> resLocal = getQuestions(PREFIX_LOCAL_FOR_NODE + node.getId());

        // Local copies stored for this node are passed in with the node's questions before grading
        // reads getSelectedAnswerIds.
        QuestionsActivity.mergeSelectedAnswers(qs, resLocal);
        // Stays true only if no question has any valid answer. In that case nothing is recorded
        // below.
        boolean checkFailedNode = true;

        for (Question q : qs) {

            boolean currentQuestionAnswered = false;

            if (questionsProcessed.get(q.getId()) == null) {
                questionsProcessed.put(q.getId(), 0);
            }
            // Multi-select example: answers A (valid) and B (not valid). Selecting [A] gives state
            // 1. Selecting [A, B] gives 2 because B is selected. Selecting [B] also gives 2.
            if (q.isMultiselect()) {
                for (QuestionAnswer a : q.getAnswers()) {
                    // Answer ids are compared as strings against the selected id list.
                    boolean selected = q.getSelectedAnswerIds() != null && q.getSelectedAnswerIds().contains("" + a.getId());
                    Integer currentValue = questionsProcessed.get(q.getId());
                    if (a.isValid()) {
                        if (currentValue == null || currentValue == 0) {
                            questionsProcessed.put(q.getId(), 1);
                        }
                        if (!selected) {
                            questionsProcessed.put(q.getId(), 2);
                        }
                        currentQuestionAnswered = true;
                        checkFailedNode = false;
                    } else {
                        if (selected) {
                            questionsProcessed.put(q.getId(), 2);
                        }
                    }
                }
                // A question with no valid answer is reset to 0, even if a wrong selection had set
                // it to 2.
                if (!currentQuestionAnswered) {
                    questionsProcessed.put(q.getId(), 0);
                }
            } else {
                for (QuestionAnswer a : q.getAnswers()) {
                    Integer currentValue = questionsProcessed.get(q.getId());

                    // Single-select only compares the first selected id. With answers A (valid)
                    // and B and selection ["B"], A gives 1 then 2 because it is not selected, and
                    // B gives 2 again because it is.
                    boolean selected = q.getSelectedAnswerIds() != null && !q.getSelectedAnswerIds().isEmpty()
                            && a.getId().equals(q.getSelectedAnswerIds().get(0));
                    if (a.isValid()) {
                        if (currentValue == null || currentValue == 0) {
                            questionsProcessed.put(q.getId(), 1);
                        }
                        if (!selected) {
                            questionsProcessed.put(q.getId(), 2);
                        }
                        currentQuestionAnswered = true;
                        checkFailedNode = false;
                    } else {
                        if (selected) {
                            questionsProcessed.put(q.getId(), 2);
                        }
                    }
                }
                if (!currentQuestionAnswered) {
                    questionsProcessed.put(q.getId(), 0);
                }
            }
        }

        Map<String, String> sk = getSkipped();

        // A node that was skipped and is now graded gets "canceled:<millis>" in both skip tables.
        // The skip senders then stop sending it.
        if (sk.get(node.getId()) != null) {
            //add canceled
            addToSkippedTable(node.getId(), "canceled" + ":" + System.currentTimeMillis());
        }

        if (!checkFailedNode) {
            for (Integer i : questionsProcessed.values()) {
                // The first question at state 2 ends the method. Pressed answer -1 records
                // passed_with_fail, and 0 or above records not_passed. Below -1 nothing is written
                // and the loop goes on.
                if (i == 2) {
                    //failed!!!
                    if (node.getPressedAnswer() == -1) {
                        addToAnsweredTable(node.getId(), "passed_with_fail" + ":" + System.currentTimeMillis());
                        return;
                    } else if (node.getPressedAnswer() == 0) {
                        addToAnsweredTable(node.getId(), "not_passed" + ":" + System.currentTimeMillis());
                        return;
                    } else if (node.getPressedAnswer() > 0) {
                        addToAnsweredTable(node.getId(), "not_passed" + ":" + System.currentTimeMillis());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Formats one map entry as the key, "=", then the map's value for that key.
     */
    public static String formatAnswerEntry(String entry, Map o) {
        return buildAnswerEntry(o, entry);
    }

    private static String buildAnswerEntry(Map o, String entry) {
        // Appends the map's value for entry to a builder started from entry and "=". A missing key
        // appends whatever append makes of null.
        return StringUtils.newBuilderWith(entry, "=").append(o.get(entry)).toString();
    }

    /**
     * Joins each entry with ", " inside braces, so {a=1, b=2} comes out as "{a=1, b=2}". The order
     * follows the map's key set.
     */
    private static String convertWithStream(Map<String, ?> map) {
        return map.keySet().stream()
                .map(key -> formatAnswerEntry(key, map))
                .collect(Collectors.joining(", ", "{", "}"));
    }
}
