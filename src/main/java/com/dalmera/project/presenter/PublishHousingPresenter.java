/*
 * Prepares, checks and sends the data for publishing or editing a shop housing listing. The load
 * methods fetch dictionaries (facilities, floors, industries, payment methods) through
 * repository.service, cache each list in a field and pass it to the view. Every stream error is
 * cast to ApiError and sent to view.onError. The listing being edited lives in one shared
 * uploadBean, which fillUploadBean fills from a server detail, restoreDraft fills from the cache
 * and saveDraft takes from the caller; validate checks that stored bean, not a bean passed in. The
 * industry choice is kept as two indexes into industryList and resolved by getSelectedIndustryId.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.DictBean;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoDetailBean;
import com.dalmera.project.model.bean.HousingOperatingIndustryBean;
import com.dalmera.project.model.bean.HousingSupportingFacilitiesBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.IndustryListBean;
import com.dalmera.project.model.bean.PaymentBean;
import com.dalmera.project.model.bean.SelectPhotoBean;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.filter.FacilitieBean;
import com.dalmera.project.model.bean.filter.FloorBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.view.FacilitiesFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each network call is subscribed once with doOnNext and doOnError handlers, and its Disposable is
 * added to the inherited disposables.
 */
public class PublishHousingPresenter extends BasePresenter<FacilitiesFilterView> {
    // 免租期
    // 0:无，7:7天，15:15天，30:30天，60:60天，90:90天，180:180天，-1:面议
    private final int[] rentFreePeriods = {0, 7, 15, 30, 60, 90, 180, -1};
    /**
     * Facilities dictionary from loadFacilities; it stays null until a non-null list arrives, and
     * getFacilities substitutes an empty list meanwhile.
     */
    private List<SupportingFacilitiesDictListBean> facilitiesList;
    /**
     * Floor dictionary from loadFloors, kept the same way as facilitiesList.
     */
    private List<SupportingFacilitiesDictListBean> floorList;
    /**
     * Top-level industries, from loadIndustries or setIndustries; industryIndex points into this
     * list.
     */
    private List<IndustryBean> industryList;
    /**
     * Payment method dictionary from loadPaymentMethods.
     */
    private List<SupportingFacilitiesDictListBean> paymentMethodList;
    /**
     * Rebuilt from rentFreePeriods on every getFloorList call.
     */
    private List<SupportingFacilitiesDictListBean> rentFreeOptions;
    /**
     * Set only through setFacilityOptions.
     */
    private List<SupportingFacilitiesDictListBean> facilityOptions;
    /**
     * The listing being edited; null until fillUploadBean, saveDraft or restoreDraft stores one,
     * and getUploadBean hides the null from callers.
     */
    private UploadHousingInfoBean uploadBean;
    /**
     * -1 means no top-level industry is chosen, which makes getSelectedIndustryId return -1.
     */
    private int industryIndex = -1;
    /**
     * Index into the chosen industry's child list; -1 or any index outside that list falls back to
     * the top-level industry.
     */
    private int childIndex = -1;

    /**
     * A response without a list is reported as ApiError code -3 and leaves facilitiesList
     * unchanged, so earlier data or the empty fallback stays in use.
     */
    private void onFacilitiesLoaded(FacilitieBean bean) throws Exception {
        if (bean.getSupportingFacilitiesDictList() == null) {
            ApiError apiError = new ApiError(null, -3);
            apiError.message = "未获取到配套设施";
            view.onError(apiError);
            return;
        }

        facilitiesList = bean.getSupportingFacilitiesDictList();
        view.onFacilitiesLoaded(facilitiesList);
    }

    /**
     * Assumes every error on these streams is an ApiError.
     */
    private void onFacilitiesError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Same contract as onFacilitiesLoaded; the floor list is handed to view.onAllFacilitiesLoaded.
     */
    private void onFloorsLoaded(FloorBean bean) throws Exception {
        if (bean.getFloorDictList() == null) {
            ApiError apiError = new ApiError(null, -3);
            apiError.message = "未获取到楼层";
            view.onError(apiError);
            return;
        }

        floorList = bean.getFloorDictList();
        view.onAllFacilitiesLoaded(floorList);
    }

    private void onFloorsError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Same contract as onFacilitiesLoaded, for the industry list; a later setIndustries call
     * replaces what is stored here.
     */
    private void onIndustriesLoaded(IndustryListBean bean) throws Exception {
        if (bean.getIndustryList() == null) {
            ApiError apiError = new ApiError(null, -3);
            apiError.message = "未获取到经营类型";
            view.onError(apiError);
            return;
        }

        industryList = bean.getIndustryList();
        view.onIndustryListLoaded(industryList);
    }

    private void onIndustriesError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Same contract as onFacilitiesLoaded; the payment list is handed to
     * view.onSelectedFacilitiesLoaded.
     */
    private void onPaymentMethodsLoaded(PaymentBean bean) throws Exception {
        if (bean.getPaymentMethodDictList() == null) {
            ApiError apiError = new ApiError(null, -3);
            apiError.message = "未获取到支付方式";
            view.onError(apiError);
            return;
        }

        paymentMethodList = bean.getPaymentMethodDictList();
        view.onSelectedFacilitiesLoaded(paymentMethodList);
    }

    private void onPaymentMethodsError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * 0 maps to 无 and -1 maps to 面议. Any other period is shown as its bare number, so 30 becomes
     * "30". fillUploadBean and getFloorList share this so draft labels match the options.
     */
    private String rentFreePeriodLabel(int period) {
        String label = String.valueOf(period);
        if (period == 0) {
            label = "无";
        } else if (period == -1) {
            label = "面议";
        }
        return label;
    }

    /**
     * A successful publish is reported through onSearchKeywordChanged with an empty string; the
     * result value itself is not read.
     */
    private void onUploadSuccess(Void result) throws Exception {
        view.onSearchKeywordChanged("");
    }

    private void onUploadError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Fills uploadBean before notifying the view, so the view can read the filled bean through
     * getUploadBean when onSelectionCleared arrives.
     */
    private void onDetailLoaded(HousingInfoDetailBean bean) throws Exception {
        fillUploadBean(bean.getHousing());
        view.onSelectionCleared();
    }

    private void onDetailError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    /**
     * Read by getSelectedIndustryId against the child list of the industry at industryIndex; no
     * bounds check happens here.
     */
    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /**
     * 设置一级行业的索引
     *
     * @param index
     */
    public void setIndustryIndex(int index) {
        this.industryIndex = index;
    }

    /**
     * 填充数据
     *
     * @param housingInfoBean
     */
    public void fillUploadBean(HousingInfoBean housingInfoBean) {
        // An existing bean is reused, so fields that are only assigned inside the null checks
        // below (address, width, height, property costs, video and cover beans) keep values from
        // an earlier draft or detail when the source lacks them.
        if (uploadBean == null) {
            uploadBean = new UploadHousingInfoBean();
        }

        uploadBean.setFrontPicture(housingInfoBean.getFrontPicture());
        uploadBean.setRightPicture(housingInfoBean.getRightPicture());
        uploadBean.setLeftPicture(housingInfoBean.getLeftPicture());
        uploadBean.setPictures(housingInfoBean.getPictures());

        // Photo entries for display, built from the remote picture URLs.
        ArrayList<SelectPhotoBean> list = new ArrayList<>();

        // 构造列表
        List<String> picList = housingInfoBean.getPicturesList();
        if (picList == null) {
            picList = new ArrayList<>();
        }

        // 正面、左侧、右侧照片排在最前
        picList.add(0, housingInfoBean.getRightPicture());
        picList.add(0, housingInfoBean.getLeftPicture());
        picList.add(0, housingInfoBean.getFrontPicture());

        // Null or empty URLs, including a missing side photo, are skipped, so the result can be
        // shorter than picList.
        for (int i = 0; i < picList.size(); i++) {
            String url = picList.get(i);

            if (!TextUtils.isEmpty(url)) {
                SelectPhotoBean httpPhotoBean = new SelectPhotoBean();
                httpPhotoBean.setHttpPath(url);
                list.add(httpPhotoBean);
            }
        }

        uploadBean.setSelectPhotoBeans(list);
        uploadBean.setVideo(housingInfoBean.getVideo());
        uploadBean.setVideoCover(housingInfoBean.getVideoCover());

        if (!TextUtils.isEmpty(housingInfoBean.getVideo())) {
            SelectPhotoBean videoBean = new SelectPhotoBean();
            videoBean.setHttpPath(housingInfoBean.getVideo());
            uploadBean.setVideoBean(videoBean);
        }

        if (!TextUtils.isEmpty(housingInfoBean.getVideoCover())) {
            SelectPhotoBean coverBean = new SelectPhotoBean();
            coverBean.setHttpPath(housingInfoBean.getVideoCover());
            uploadBean.setCoverBean(coverBean);
        }

        AddressBean addressBean = housingInfoBean.getAddress();
        if (addressBean != null) {
            uploadBean.setCode(addressBean.getCode());
            // The area label joins the parent name and the name with one space, so parent "A" and
            // name "B" give "A B"; the address must then carry an area.
            uploadBean.setCodeStr(addressBean.getArea().getParentName() + " " + addressBean.getArea().getName());
            uploadBean.setAddress(addressBean.getAddress());
            uploadBean.setLongitude(addressBean.getLongitude());
            uploadBean.setLatitude(addressBean.getLatitude());
        }


        uploadBean.setStoreName(housingInfoBean.getStoreName());
        // floatValue is called on the source area, so the source must have a non-null construction
        // area.
        uploadBean.setConstructionArea(housingInfoBean.getConstructionArea().floatValue()); // 店铺面积
        uploadBean.setFloor(housingInfoBean.getFloors()); // 所在楼层
        uploadBean.setFloors(housingInfoBean.getFloor());


        //配套设施
        List<HousingSupportingFacilitiesBean> supportingFacilitiesBeanList = housingInfoBean.getHousingSupportingFacilitiesList();
        // 提交的，我们将配套设施收集起来，并将名称显示
        List<Integer> facilitieIds = new ArrayList<Integer>();
        StringBuilder facilitieName = new StringBuilder();
        // Only dict entries with a non-empty value are kept; the value is parsed as an int id and
        // labels are joined by commas, so labels X and Y with values 1 and 3 give ids [1, 3] and
        // "X,Y". The source list must not be null.
        for (int i = 0; i < supportingFacilitiesBeanList.size(); i++) {
            DictBean Bean = supportingFacilitiesBeanList.get(i).getDict();
            if (!TextUtils.isEmpty(Bean.getValue())) {
                facilitieIds.add(Integer.parseInt(Bean.getValue()));
                if (facilitieName.length() > 0)
                    facilitieName.append(",");
                facilitieName.append(Bean.getLabel());
            }
        }
        uploadBean.setSupportingFacilities(facilitieIds); // 配套设施
        uploadBean.setSupportingFacilitiesStr(facilitieName.toString()); // 配套设施

        /** 处理适合经营行业 */
        List<HousingOperatingIndustryBean> operatingIndustryBeans = housingInfoBean.getIndustryList();
        //提交的，我们将适合经营行业收集起来
        List<Integer> operatingIndustryBeanIds = new ArrayList<Integer>();
        StringBuilder operatingIndustryBeanName = new StringBuilder();
        // Same collection for industries, keyed on a non-null industry id instead of a non-empty
        // value.
        for (int i = 0; i < operatingIndustryBeans.size(); i++) {
            IndustryBean industryBean = operatingIndustryBeans.get(i).getIndustry();
            if (industryBean.getIndustryId() != null) {
                operatingIndustryBeanIds.add(industryBean.getIndustryId());
                if (operatingIndustryBeanName.length() > 0)
                    operatingIndustryBeanName.append(",");
                operatingIndustryBeanName.append(industryBean.getName());
            }
        }
        uploadBean.setOperatingIndustry(operatingIndustryBeanIds); // 适合经营行业
        uploadBean.setOperatingIndustryStr(operatingIndustryBeanName.toString()); // 适合经营行业

        // Width, height and property costs are copied only when present, so a null in the source
        // keeps the bean's earlier value.
        if (housingInfoBean.getWidth() != null) {
            uploadBean.setWidth(housingInfoBean.getWidth()); // 门宽
        }
        if (housingInfoBean.getHigh() != null) {
            uploadBean.setHigh(housingInfoBean.getHigh()); // 层高
        }
        if (housingInfoBean.getPropertyCosts() != null) {
            uploadBean.setPropertyCosts(housingInfoBean.getPropertyCosts()); // 物业费
        }
        uploadBean.setPropertyType(housingInfoBean.getPropertyType());
        // This dict lookup and those for payment method, business status and business industry
        // below need non-null objects in the source.
        uploadBean.setPropertyTypeStr(housingInfoBean.getPropertyTypeDict().getLabel());
        uploadBean.setMonthlyRent((float) housingInfoBean.getMonthlyRent()); // 店铺租金

        uploadBean.setRentFreePeriod(housingInfoBean.getRentFreePeriod()); // 免租期

        // Uses the same labels as the options built by getFloorList, so the stored string matches
        // an option label.
        uploadBean.setRentFreePeriodStr(rentFreePeriodLabel(housingInfoBean.getRentFreePeriod()));

        uploadBean.setPaymentMethod(housingInfoBean.getPaymentMethod()); // 支付方式
        uploadBean.setPaymentMethodStr(housingInfoBean.getPaymentMethodDict().getLabel()); // 支付方式

        uploadBean.setCashPledge(housingInfoBean.getCashPledge());
        uploadBean.setShortestLease(housingInfoBean.getShortestLease());
        uploadBean.setHandoverTime(housingInfoBean.getHandoverTime());

        uploadBean.setStraightLandlordRent(housingInfoBean.getStraightLandlordRent());
        uploadBean.setTransfer(housingInfoBean.getTransfer()); // 是否有转让费
        uploadBean.setTransferFee((float) housingInfoBean.getTransferFee());
        uploadBean.setRemainingLease(housingInfoBean.getRemainingLease());
        uploadBean.setWhetherIdling(housingInfoBean.getWhetherIdling());

        uploadBean.setBusinessStatus(housingInfoBean.getBusinessStatus());
        uploadBean.setBusinessStatusStr(housingInfoBean.getBusinessStatusDict().getLabel()); // 经营状态

        uploadBean.setCurrentBusinessConditionsId(housingInfoBean.getCurrentBusinessConditionsId());
        uploadBean.setCurrentBusinessConditionsIdStr(housingInfoBean.getBusinessIndustry().getName());

        uploadBean.setWhetherStreet(housingInfoBean.getWhetherStreet()); // 是否街边店
        uploadBean.setPeripheralHotShop(housingInfoBean.getPeripheralHotShop()); // 周边热门是否有商铺

        uploadBean.setOwnerReadme(housingInfoBean.getOwnerReadme()); //备注


        uploadBean.setContactPerson(housingInfoBean.getContactPerson());
        uploadBean.setContactNumber(housingInfoBean.getContactNumber());

        uploadBean.setUserId(String.valueOf(housingInfoBean.getUserId()));
        uploadBean.setTitle(housingInfoBean.getTitle());

        uploadBean.setAddressId(housingInfoBean.getAddressId());
        // housingId arrives as a string and is stored as an int, so it must hold a decimal integer
        // or parseInt throws.
        uploadBean.setHousingId(Integer.parseInt(housingInfoBean.getHousingId()));
    }

    /**
     * Replaces the presenter's bean with the given one, then writes it as JSON under the cache key
     * upload_shops; a null bean stores an empty string, which restoreDraft reads as no draft.
     */
    public void saveDraft(UploadHousingInfoBean uploadBean) {
        this.uploadBean = uploadBean;

        String value;
        if (uploadBean != null) {
            Gson gson = new Gson();
            value = gson.toJson(uploadBean);
        } else {
            value = "";
        }

        CacheManager.CacheEntry cacheEntry = new CacheManager.CacheEntry("upload_shops", value);
        CacheManager.getInstance().put(cacheEntry);
    }

    public void setIndustries(List<IndustryBean> industryList) {
        this.industryList = industryList;
    }

    public void setFacilityOptions(List<SupportingFacilitiesDictListBean> supportingFacilitiesDictLists) {
        this.facilityOptions = supportingFacilitiesDictLists;
    }

    public void upload(UploadHousingInfoBean uploadBean) {
        uploadBean.setUserId(UserSession.token);

        // An empty contact number falls back to the logged-in user's phone; the bean is changed in
        // place before it is sent, and validate is not called here.
        if (TextUtils.isEmpty(uploadBean.getContactNumber())) {
            uploadBean.setContactNumber(UserSession.currentUser.getPhone());
        }

        Disposable disposable = repository.service.publishHousing(uploadBean)
                .doOnNext(this::onUploadSuccess)
                .doOnError(this::onUploadError)
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * Checks the presenter's own uploadBean, not the bean later passed to upload, so that bean
     * must first be stored through fillUploadBean, saveDraft or restoreDraft. With none stored,
     * the empty bean of getUploadBean is checked. Checks run in a fixed order, and only the first
     * missing field is reported, with code -2.
     */
    public boolean validate() {
        // getUploadBean avoids a null here; with nothing stored every check runs against an empty
        // bean, so the front photo message is the one reported.
        UploadHousingInfoBean uploadBean = getUploadBean();
        if (TextUtils.isEmpty(uploadBean.getFrontPicture())) {
            ApiError error = new ApiError(null, -2);
            error.message = "请添加正面照";
            view.onError(error);
            return false;
        }

        if (TextUtils.isEmpty(uploadBean.getLeftPicture())) {
            ApiError error = new ApiError(null, -2);
            error.message = "请添加左侧照";
            view.onError(error);
            return false;
        }

        if (TextUtils.isEmpty(uploadBean.getRightPicture())) {
            ApiError error = new ApiError(null, -2);
            error.message = "请添加右侧照";
            view.onError(error);
            return false;
        }

        if (TextUtils.isEmpty(uploadBean.getCode())) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择店铺区域";
            view.onError(error);
            return false;
        }

        // Both coordinates and a non-empty street address are needed; any one missing gives the
        // same message.
        if (uploadBean.getLatitude() == null || uploadBean.getLongitude() == null || TextUtils.isEmpty(uploadBean.getAddress())) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择店铺详细地址";
            view.onError(error);
            return false;
        }

        if (uploadBean.getConstructionArea() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请填写店铺面积";
            view.onError(error);
            return false;
        }

        if (TextUtils.isEmpty(uploadBean.getFloor())) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择店铺所在楼层";
            view.onError(error);
            return false;
        }

        // Only a null list fails; an empty facilities list passes, and the same holds for
        // operating industries below.
        if (uploadBean.getSupportingFacilities() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择店铺配套设施";
            view.onError(error);
            return false;
        }

        if (uploadBean.getOperatingIndustry() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择适合经营类型";
            view.onError(error);
            return false;
        }

        if (uploadBean.getMonthlyRent() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请填写店铺租金";
            view.onError(error);
            return false;
        }

        if (uploadBean.getRentFreePeriod() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择免租期";
            view.onError(error);
            return false;
        }

        if (uploadBean.getPaymentMethod() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择支付方式";
            view.onError(error);
            return false;
        }

        if (uploadBean.getTransfer() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择转让费";
            view.onError(error);
            return false;
        }

        // 转让费为有
        if (uploadBean.getTransfer() == 1) {
            if (uploadBean.getTransferFee() == null || uploadBean.getTransferFee() == -1) {
                ApiError error = new ApiError(null, -2);
                error.message = "请填写转让费";
                view.onError(error);
                return false;
            }
        }

        if (uploadBean.getBusinessStatus() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "请选择经营状态";
            view.onError(error);
            return false;
        }

        return true;
    }

    /**
     * Loads the cached draft into uploadBean. An empty string or "{}" counts as no draft and
     * leaves uploadBean untouched; otherwise the parsed bean replaces it, and malformed JSON makes
     * Gson throw. Returns true only when parsing produced a bean.
     */
    public boolean restoreDraft() {

        String value = CacheManager.getInstance().getString("upload_shops");

        if (TextUtils.isEmpty(value) || "{}".equals(value)) {
            return false;
        }

        Gson gson = new Gson();
        uploadBean = gson.fromJson(value, new TypeToken<UploadHousingInfoBean>() {
        }.getType());
        return uploadBean != null;
    }

    /**
     * An empty housingId is reported as ApiError code -1 with no request made; a null or empty
     * addressId is sent as an empty string.
     */
    public void loadHousingDetail(String housingId, String addressId) {
        if (TextUtils.isEmpty(housingId)) {
            ApiError apiError = new ApiError(null, -1);
            apiError.message = "房源ID为空";
            view.onError(apiError);
            return;
        }

        Disposable disposable = repository.service.getHousingInfoDetail(housingId, TextUtils.isEmpty(addressId) ? "" : addressId)
                .doOnNext(this::onDetailLoaded)
                .doOnError(this::onDetailError)
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * Each call starts a new request; results arrive in onFacilitiesLoaded or onFacilitiesError,
     * and the other load methods follow the same pattern with their own handlers.
     */
    public void loadFacilities() {
        Disposable disposable = repository.service.getFacilities()
                .doOnNext(this::onFacilitiesLoaded)
                .doOnError(this::onFacilitiesError)
                .subscribe();


        disposables.add(disposable);
    }

    public void loadFloors() {
        Disposable disposable = repository.service.getFloorDict()
                .doOnNext(this::onFloorsLoaded)
                .doOnError(this::onFloorsError)
                .subscribe();

        disposables.add(disposable);
    }

    public int getIndustryIndex() {
        return industryIndex;
    }

    /** 获取选中的行业 Id */
    public int getSelectedIndustryId() {
        // -1 means nothing chosen; any other value needs industryList loaded and industryIndex
        // within it.
        if (industryIndex == -1) {
            return -1;
        }

        IndustryBean industryBean = industryList.get(industryIndex);
        List<IndustryBean> childList = industryBean.getChildList();
        // 如果子行业为空或者大小不大于索引，则直接使用一级行业
        if (childList == null || childList.size() <= childIndex || childIndex <= -1) {
            return industryBean.getIndustryId();
        }
        return childList.get(childIndex).getIndustryId();
    }

    public void loadIndustries() {
        Disposable disposable = repository.service.getIndustryListAll()
                .doOnNext(this::onIndustriesLoaded)
                .doOnError(this::onIndustriesError)
                .subscribe();


        disposables.add(disposable);
    }

    public void loadPaymentMethods() {
        Disposable disposable = repository.service.getPaymentInfo()
                .doOnNext(this::onPaymentMethodsLoaded)
                .doOnError(this::onPaymentMethodsError)
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * Builds a fresh list with one entry per rentFreePeriods value in array order, using the
     * period as value and rentFreePeriodLabel as label, so 30 gives value 30 with label "30" and
     * -1 gives 面议; the list also replaces rentFreeOptions.
     */
    public List<SupportingFacilitiesDictListBean> getFloorList() {
        rentFreeOptions = new ArrayList<>();

        for (int i = 0; i < rentFreePeriods.length; i++) {
            int period = rentFreePeriods[i];
            String label = rentFreePeriodLabel(period);

            SupportingFacilitiesDictListBean simpleDict = new SupportingFacilitiesDictListBean();
            simpleDict.setValue(period);
            simpleDict.setLabel(label);

            rentFreeOptions.add(simpleDict);
        }

        return rentFreeOptions;
    }

    /**
     * With nothing stored, a new empty bean is returned on each call and not kept, so changes to
     * it are lost unless passed back through saveDraft.
     */
    public UploadHousingInfoBean getUploadBean() {
        if (uploadBean == null) {
            return new UploadHousingInfoBean();
        }
        return uploadBean;
    }

    /**
     * This getter and those below return the stored list itself, or a fresh empty list when
     * nothing has been stored yet.
     */
    public List<SupportingFacilitiesDictListBean> getFacilities() {
        if (facilitiesList == null) {
            return new ArrayList<>();
        }
        return facilitiesList;
    }

    public List<SupportingFacilitiesDictListBean> getFloors() {
        if (floorList == null) {
            return new ArrayList<>();
        }
        return floorList;
    }

    public List<IndustryBean> getIndustries() {
        if (industryList == null) {
            return new ArrayList<>();
        }
        return industryList;
    }

    public List<SupportingFacilitiesDictListBean> getPaymentMethods() {
        if (paymentMethodList == null) {
            return new ArrayList<>();
        }
        return paymentMethodList;
    }


    public List<SupportingFacilitiesDictListBean> getFacilityOptionList() {
        if (facilityOptions == null) {
            return new ArrayList<>();
        }
        return facilityOptions;
    }
}
