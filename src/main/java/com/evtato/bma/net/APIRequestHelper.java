/*
 * Static facade that turns each server command into a typed call: every method takes a
 * command-specific request bean, passes it with the matching response bean class to the shared
 * HttpController instance's requestBean, and returns the result unchanged. The class keeps no
 * state of its own, and each call fetches the controller through getInstance, so any shared
 * connection state lives in the controller. Nothing is caught or translated here, so every failure
 * reaches the caller as the declared Exception.
 */
package com.evtato.bma.net;

import com.evtato.bma.bean.request.CharListRequestBean;
import com.evtato.bma.bean.request.CharRequestBean;
import com.evtato.bma.bean.request.CheckCommentRequestBean;
import com.evtato.bma.bean.request.CheckPomRequestBean;
import com.evtato.bma.bean.request.CheckRequestBean;
import com.evtato.bma.bean.request.ClosingRequestBean;
import com.evtato.bma.bean.request.CreateCommentRequestBean;
import com.evtato.bma.bean.request.DeleteCommentRequestBean;
import com.evtato.bma.bean.request.DeleteHistoryRequestBean;
import com.evtato.bma.bean.request.EstRequestBean;
import com.evtato.bma.bean.request.ExistsmailaddressRequestBean;
import com.evtato.bma.bean.request.FavoriteRequestBean;
import com.evtato.bma.bean.request.FavoriteSetRequestBean;
import com.evtato.bma.bean.request.FreeTopRequestBean;
import com.evtato.bma.bean.request.FutureRequestBean;
import com.evtato.bma.bean.request.GenreListRequestBean;
import com.evtato.bma.bean.request.GenreRequestBean;
import com.evtato.bma.bean.request.GetNotificationRequestBean;
import com.evtato.bma.bean.request.HistoryRequestBean;
import com.evtato.bma.bean.request.InformationRequestBean;
import com.evtato.bma.bean.request.LinkbnidRequestBean;
import com.evtato.bma.bean.request.LoginRequestBean;
import com.evtato.bma.bean.request.LogoutRequestBean;
import com.evtato.bma.bean.request.MbcByReceiptRequestBean;
import com.evtato.bma.bean.request.MyCommentRequestBean;
import com.evtato.bma.bean.request.MyInfoRequestBean;
import com.evtato.bma.bean.request.NewRequestBean;
import com.evtato.bma.bean.request.NopRequestBean;
import com.evtato.bma.bean.request.OrderValidprodRequestBean;
import com.evtato.bma.bean.request.OrderValidprodstryRequestBean;
import com.evtato.bma.bean.request.PlayerRequestBean;
import com.evtato.bma.bean.request.PomRegistRequestBean;
import com.evtato.bma.bean.request.PurchaseRequestBean;
import com.evtato.bma.bean.request.PvRequestBean;
import com.evtato.bma.bean.request.RankingRequestBean;
import com.evtato.bma.bean.request.RegistmemberRequestBean;
import com.evtato.bma.bean.request.RestoreRequestBean;
import com.evtato.bma.bean.request.SearchRequestBean;
import com.evtato.bma.bean.request.SetNotificationRequestBean;
import com.evtato.bma.bean.request.SuggestRequestBean;
import com.evtato.bma.bean.request.TitleCommentRequestBean;
import com.evtato.bma.bean.request.TitleRequestBean;
import com.evtato.bma.bean.request.TitleSingleRequestBean;
import com.evtato.bma.bean.request.TopRequestBean;
import com.evtato.bma.bean.request.TvTopRequestBean;
import com.evtato.bma.bean.response.CharListResponseBean;
import com.evtato.bma.bean.response.CharResponseBean;
import com.evtato.bma.bean.response.CheckCommentResponseBean;
import com.evtato.bma.bean.response.CheckPomResponseBean;
import com.evtato.bma.bean.response.CheckResponseBean;
import com.evtato.bma.bean.response.ClosingResponseBean;
import com.evtato.bma.bean.response.CreateCommentResponseBean;
import com.evtato.bma.bean.response.DeleteCommentResponseBean;
import com.evtato.bma.bean.response.DeleteHistoryResponseBean;
import com.evtato.bma.bean.response.EstResponseBean;
import com.evtato.bma.bean.response.ExistsmailaddressResponseBean;
import com.evtato.bma.bean.response.FavoriteResponseBean;
import com.evtato.bma.bean.response.FavoriteSetResponseBean;
import com.evtato.bma.bean.response.FreeTopResponseBean;
import com.evtato.bma.bean.response.FutureResponseBean;
import com.evtato.bma.bean.response.GenreListResponseBean;
import com.evtato.bma.bean.response.GenreResponseBean;
import com.evtato.bma.bean.response.GetNotificationResponseBean;
import com.evtato.bma.bean.response.HistoryResponseBean;
import com.evtato.bma.bean.response.InformationResponseBean;
import com.evtato.bma.bean.response.LinkbnidResponseBean;
import com.evtato.bma.bean.response.LoginResponseBean;
import com.evtato.bma.bean.response.LogoutResponseBean;
import com.evtato.bma.bean.response.MbcByReceiptResponseBean;
import com.evtato.bma.bean.response.MyCommentResponseBean;
import com.evtato.bma.bean.response.MyInfoResponseBean;
import com.evtato.bma.bean.response.NewResponseBean;
import com.evtato.bma.bean.response.NopResponseBean;
import com.evtato.bma.bean.response.OrderValidprodResponseBean;
import com.evtato.bma.bean.response.OrderValidprodstryResponseBean;
import com.evtato.bma.bean.response.PlayerResponseBean;
import com.evtato.bma.bean.response.PomRegistResponseBean;
import com.evtato.bma.bean.response.PurchaseResponseBean;
import com.evtato.bma.bean.response.PvResponseBean;
import com.evtato.bma.bean.response.RankingResponseBean;
import com.evtato.bma.bean.response.RegistmemberResponseBean;
import com.evtato.bma.bean.response.RestoreResponseBean;
import com.evtato.bma.bean.response.SearchResponseBean;
import com.evtato.bma.bean.response.SetNotificationResponseBean;
import com.evtato.bma.bean.response.SuggestResponseBean;
import com.evtato.bma.bean.response.TitleCommentResponseBean;
import com.evtato.bma.bean.response.TitleResponseBean;
import com.evtato.bma.bean.response.TitleSingleResponseBean;
import com.evtato.bma.bean.response.TopResponseBean;
import com.evtato.bma.bean.response.TvTopResponseBean;

/**
 * This class abstracts sending command requests and retrieval of server responses.
 *
 */
public class APIRequestHelper {
    /**
     * Sends command request to the server 
     *
     * @param requestBean body information of the command request to be sent to the server
     * @return body information of the server response
     */

    public static NopResponseBean fetchNop(NopRequestBean requestBean)
            throws Exception {
        // Passing NopResponseBean.class is what lets requestBean hand back this type with no cast,
        // and every method below repeats the same pairing with its own classes.
        return HttpController.getInstance().requestBean(NopResponseBean.class,
                requestBean);
    }

    /**
     * Login command: the request bean goes to the controller unchanged, and the LoginResponseBean
     * it builds is returned, with any failure thrown straight through.
     */
    public static LoginResponseBean fetchLogin(LoginRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(LoginResponseBean.class,
                requestBean);
    }

    /**
     * Logout command: this method clears no local state itself and only forwards the bean and
     * returns the LogoutResponseBean.
     */
    public static LogoutResponseBean fetchLogout(LogoutRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(LogoutResponseBean.class,
                requestBean);
    }

    /**
     * Registmember command: the result comes back as a RegistmemberResponseBean, and if
     * requestBean throws, the exception takes the place of a return value.
     */
    public static RegistmemberResponseBean fetchRegistmember(RegistmemberRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(RegistmemberResponseBean.class,
                requestBean);
    }

    /**
     * Existsmailaddress command: the ExistsmailaddressResponseBean from the controller is returned
     * with no interpretation applied here.
     */
    public static ExistsmailaddressResponseBean fetchExistsmailaddress(ExistsmailaddressRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(ExistsmailaddressResponseBean.class,
                requestBean);
    }

    /**
     * First of two fetchCheck overloads: a CheckRequestBean argument selects this one and yields a
     * CheckResponseBean, while a CheckPomRequestBean selects the overload at the end of the class.
     */
    public static CheckResponseBean fetchCheck(CheckRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(CheckResponseBean.class,
                requestBean);
    }

    /**
     * MyInfo command, forwarded with MyInfoResponseBean.class as the expected result type.
     */
    public static MyInfoResponseBean fetchMyInfo(MyInfoRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(MyInfoResponseBean.class,
                requestBean);
    }

    /**
     * Favorite command: it is separate from FavoriteSet below, each with its own bean pair, and
     * because the parameter types differ, passing the wrong request bean will not compile.
     */
    public static FavoriteResponseBean fetchFavorite(FavoriteRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(FavoriteResponseBean.class,
                requestBean);
    }

    /**
     * FavoriteSet command, returning the FavoriteSetResponseBean that requestBean produces for
     * this request.
     */
    public static FavoriteSetResponseBean fetchFavoriteSet(FavoriteSetRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(FavoriteSetResponseBean.class,
                requestBean);
    }

    /**
     * History command; fetchDeleteHistory further down uses its own DeleteHistory bean types
     * rather than these.
     */
    public static HistoryResponseBean fetchHistory(HistoryRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(HistoryResponseBean.class,
                requestBean);
    }

    /**
     * Top command: the class literal given to requestBean must match the declared return type, so
     * change both together.
     */
    public static TopResponseBean fetchTop(TopRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                TopResponseBean.class,
                requestBean);
    }

    /**
     * TvTop command, a separate command from Top with its own TvTopResponseBean result type.
     */
    public static TvTopResponseBean fetchTvTop(TvTopRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                TvTopResponseBean.class,
                requestBean);
    }

    /**
     * FreeTop command: like the other top-level fetches, it makes one call through the controller
     * and returns that call's result as is.
     */
    public static FreeTopResponseBean fetchFreeTop(FreeTopRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                FreeTopResponseBean.class,
                requestBean);
    }

    /**
     * New command: the controller is looked up again through getInstance on every call, and no
     * reference to it is cached in this class.
     */
    public static NewResponseBean fetchNew(NewRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                NewResponseBean.class,
                requestBean);
    }

    /**
     * CharList command, returning a CharListResponseBean; fetchChar below handles the single Char
     * command with its own beans.
     */
    public static CharListResponseBean fetchCharList(CharListRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                CharListResponseBean.class,
                requestBean);
    }

    /**
     * Char command, forwarded with CharResponseBean.class as the result type.
     */
    public static CharResponseBean fetchChar(CharRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                CharResponseBean.class,
                requestBean);
    }

    /**
     * GenreList command, paired with fetchGenre the same way CharList pairs with Char.
     */
    public static GenreListResponseBean fetchGenreList(GenreListRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(GenreListResponseBean.class,
                requestBean);
    }

    /**
     * Genre command, returning a GenreResponseBean.
     */
    public static GenreResponseBean fetchGenre(GenreRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                GenreResponseBean.class,
                requestBean);
    }

    /**
     * Ranking command: any Exception from requestBean reaches the caller unchanged, with no retry
     * or fallback here.
     */
    public static RankingResponseBean fetchRanking(RankingRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(RankingResponseBean.class,
                requestBean);
    }

    /**
     * Closing command, forwarded with ClosingResponseBean.class.
     */
    public static ClosingResponseBean fetchClosing(ClosingRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(ClosingResponseBean.class,
                requestBean);
    }

    /**
     * Future command, returning a FutureResponseBean.
     */
    public static FutureResponseBean fetchFuture(FutureRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(FutureResponseBean.class,
                requestBean);
    }

    /**
     * Search command: this fetchSearch overload is chosen when the argument's static type is
     * SearchRequestBean.
     */
    public static SearchResponseBean fetchSearch(SearchRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(SearchResponseBean.class,
                requestBean);
    }

    public static SuggestResponseBean fetchSuggest(SuggestRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(SuggestResponseBean.class,
                requestBean);
    }


    /**
     * Player command, forwarded with PlayerResponseBean.class.
     */
    public static PlayerResponseBean fetchPlayer(PlayerRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(PlayerResponseBean.class,
                requestBean);
    }

    /**
     * Title command; fetchTitleSingle below uses a different bean pair, so the two results are not
     * interchangeable.
     */
    public static TitleResponseBean fetchTitle(TitleRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(TitleResponseBean.class,
                requestBean);
    }

    /**
     * TitleSingle command, returning a TitleSingleResponseBean.
     */
    public static TitleSingleResponseBean fetchTitleSingle(TitleSingleRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(TitleSingleResponseBean.class,
                requestBean);
    }

    /**
     * Pv command, returning a PvResponseBean.
     */
    public static PvResponseBean fetchPv(PvRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(PvResponseBean.class,
                requestBean);
    }

    /**
     * Information command: the request bean is forwarded unchanged and the InformationResponseBean
     * is returned.
     */
    public static InformationResponseBean fetchInformation(InformationRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(InformationResponseBean.class,
                requestBean);
    }

    /**
     * OrderValidprod command; its sibling fetchOrderValidprodstry uses a separate pair of bean
     * classes.
     */
    public static OrderValidprodResponseBean fetchOrderValidprod(OrderValidprodRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(OrderValidprodResponseBean.class,
                requestBean);
    }

    /**
     * OrderValidprodstry command, returning an OrderValidprodstryResponseBean.
     */
    public static OrderValidprodstryResponseBean fetchOrderValidprodstry(OrderValidprodstryRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(OrderValidprodstryResponseBean.class,
                requestBean);
    }

    /**
     * MyComment command; this method and the four comment-related ones after it differ only in the
     * bean types they pass.
     */
    public static MyCommentResponseBean fetchMyComment(MyCommentRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(MyCommentResponseBean.class,
                requestBean);
    }

    /**
     * TitleComment command, returning a TitleCommentResponseBean.
     */
    public static TitleCommentResponseBean fetchTitleComment(TitleCommentRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(TitleCommentResponseBean.class,
                requestBean);
    }

    /**
     * CreateComment command: whatever the request bean holds is sent as is, with no checks made in
     * this method.
     */
    public static CreateCommentResponseBean fetchCreateComment(CreateCommentRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(CreateCommentResponseBean.class,
                requestBean);
    }

    /**
     * DeleteComment command, returning a DeleteCommentResponseBean.
     */
    public static DeleteCommentResponseBean fetchDeleteComment(DeleteCommentRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(DeleteCommentResponseBean.class,
                requestBean);
    }

    /**
     * DeleteHistory command, the counterpart of fetchHistory, with its own bean types.
     */
    public static DeleteHistoryResponseBean fetchDeleteHistory(DeleteHistoryRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(DeleteHistoryResponseBean.class,
                requestBean);
    }

    /**
     * CheckComment command, returning a CheckCommentResponseBean.
     */
    public static CheckCommentResponseBean fetchCheckComment(CheckCommentRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(CheckCommentResponseBean.class,
                requestBean);
    }

    /**
     * GetNotification command; fetchSetNotification below uses the SetNotification bean pair.
     */
    public static GetNotificationResponseBean fetchGetNotification(GetNotificationRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(GetNotificationResponseBean.class,
                requestBean);
    }

    /**
     * SetNotification command, returning a SetNotificationResponseBean.
     */
    public static SetNotificationResponseBean fetchSetNotification(SetNotificationRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(SetNotificationResponseBean.class,
                requestBean);
    }

    /**
     * Est command, forwarded with EstResponseBean.class.
     */
    public static EstResponseBean fetchEst(EstRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(EstResponseBean.class,
                requestBean);
    }

    /**
     * PomRegist command; the fetchCheck overload that takes a CheckPomRequestBean, at the end of
     * the class, uses a separate pair.
     */
    public static PomRegistResponseBean fetchPomRegist(PomRegistRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(PomRegistResponseBean.class,
                requestBean);
    }

    /**
     * Purchase command: this method adds no retry or handling, so any Exception from requestBean
     * is left to the caller.
     */
    public static PurchaseResponseBean fetchPurchase(PurchaseRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(PurchaseResponseBean.class,
                requestBean);
    }


    /**
     * Restore command, returning a RestoreResponseBean.
     */
    public static RestoreResponseBean fetchRestore(RestoreRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(RestoreResponseBean.class,
                requestBean);
    }

    /**
     * MbcByReceipt command, returning an MbcByReceiptResponseBean.
     */
    public static MbcByReceiptResponseBean fetchMbcByReceipt(MbcByReceiptRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(MbcByReceiptResponseBean.class,
                requestBean);
    }

    /**
     * Linkbnid command, returning a LinkbnidResponseBean.
     */
    public static LinkbnidResponseBean fetchLinkbnid(LinkbnidRequestBean requestBean)
            throws Exception {
        return HttpController.getInstance().requestBean(LinkbnidResponseBean.class,
                requestBean);
    }

    public static CheckPomResponseBean fetchCheckPom(CheckPomRequestBean requestBean) throws Exception {
        return HttpController.getInstance().requestBean(
                CheckPomResponseBean.class,
                requestBean);

    }
}
