/*
 * Keeps a lazily built, process-wide tree of container and component nodes that maps type strings
 * from list and detail configuration to view class names and to integer view-type indices.
 * initComponents fills the static components map once, and most public lookups call it first;
 * getChildtypePosition reads the map without doing so. Callers pass a container type, then a
 * component_ui key, and optionally a style key that picks a child node. The lookup then either
 * creates the class by reflection or returns the node's index, count or flags. getCmpItemView and
 * the four-argument getCmpItemViewIndex rewrite style and position in the same way, so a created
 * view and its index refer to the same child node.
 */
package com.alsavo.commons.control;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DDComponentController {
	/**
	 * Class names for the four component_item1 styles; getCmpItemView switches between them by row
	 * position for styles 4 and 5.
	 */
	private static String item1_1 = "com.alsavo.app.listui1.ItemView1_1";
	private static String item1_2 = "com.alsavo.app.listui1.ItemView1_2";
	private static String item1_3 = "com.alsavo.app.listui1.ItemView1_3";
	private static String item1_4 = "com.alsavo.app.listui1.ItemView1_4";
	private static String item3 = "com.alsavo.app.listui3.ItemView3";
	private static String item4 = "com.alsavo.app.listui4.ItemView4";
	private static HashMap<String, String> classMap;
	/**
	 * Top-level nodes keyed by container type, for example list_container, with component_ui keys
	 * in each node's children map; null until initComponents runs.
	 */
	private static HashMap<String, DDComponent> components;

	/**
	 * Builds the whole tree on the first call and returns at once afterwards; the method is
	 * synchronized around the null check, so concurrent first callers build it only once. The
	 * order of the putComponent calls below fixes the indices, so reordering them changes what
	 * getCmpItemViewIndex returns.
	 */
	private static synchronized void initComponents() {
		if (components == null) {
			components = new HashMap<String, DDComponent>();

			// 构建容器节点
			// 构建时间线容器
			DDComponent containerCardTimeLine = new DDComponent("time_line_container", "com.alsavo.ui.timeline.DDCardTimeLineContainer");
			// Each top-level node keeps index 0 and both flags false, since it is never passed to
			// putComponent.
			components.put(containerCardTimeLine.type, containerCardTimeLine);

			// 构建单列容器
			DDComponent containerList = new DDComponent("list_container", "com.alsavo.baseui.container.DDContainerSingleList");
			components.put(containerList.type, containerList);

			// 构建瀑布流容器
			DDComponent containerWaterFall = new DDComponent("waterfall_container", "com.alsavo.baseui.container.DDContainerWaterFallList");
			components.put(containerWaterFall.type, containerWaterFall);

			// 构建卡片容器
			DDComponent containerCard = new DDComponent("card_container", "com.alsavo.baseui.container.DDContainerViewPager");
			components.put(containerCard.type, containerCard);

			// 构建bookmark容器
			DDComponent containerBookmark = new DDComponent("bookmark_container", "com.alsavo.baseui.container.DDContainerBookMark");
			components.put(containerBookmark.type, containerBookmark);

			// 构建fipboard容器
			DDComponent containerFlipboard = new DDComponent("flipboard_container", "com.alsavo.app.listui13.flip.container.DDContainerFlipboard");
			components.put(containerFlipboard.type, containerFlipboard);

			// 构建swipecard容器
			DDComponent containerSwipeCard = new DDComponent("swipecard_container", "com.alsavo.baseui.container.DDContainerSwipeCard");
			components.put(containerSwipeCard.type, containerSwipeCard);

			// 构建itemscale容器
			DDComponent containerItemScale = new DDComponent("itemscale_container", "com.alsavo.baseui.container.DDContainerScaleList");
			components.put(containerItemScale.type, containerItemScale);

			// 构建detail容器
			DDComponent containerDetail = new DDComponent("detail_container", "com.alsavo.baseui.container.DDContainerDetail");
			components.put(containerDetail.type, containerDetail);

			// 构建form容器
			DDComponent containerForm = new DDComponent("form_container", "com.alsavo.component.form.DDContainerForm");
			components.put(containerForm.type, containerForm);

			// 构建混合容器
			DDComponent submodules = new DDComponent("submodules_container");
			// Has an empty class name, so getContainer(String, Object) picks one of the containers
			// added below by key instead.
			components.put(submodules.type, submodules);

			// 构建submodules1容器
			DDComponent containerSubmodules1 = new DDComponent("submodules1", "com.alsavo.baseui.container.DDContainerSubmodules1");
			// putContainer stores by type only and sets no index or flags; these nodes are reached
			// only through the Object-keyed getContainer.
			submodules.putContainer(containerSubmodules1);

			// 构建submodules2容器
			DDComponent containerSubmodules2 = new DDComponent("submodules2", "com.alsavo.baseui.container.DDContainerSubmodules2");
			submodules.putContainer(containerSubmodules2);

			// 构建二级模块容器
			DDComponent containerCategoryMenuModules = new DDComponent("submodules3", "com.alsavo.baseui.container.DDContainerCategoryMenuModules");
			submodules.putContainer(containerCategoryMenuModules);

			// 构建组件节点
			// 卡片view
			DDComponent componentCardTimeLine = new DDComponent("item_time_line", "com.alsavo.ui.timeline.DDCardTimeLineView");

			// 构建ing的幻灯片组件
			DDComponent componentSlider = new DDComponent("component_slider", "com.alsavo.baseui.component.v2.DDComponentSlide");

			// 构建ing的增强幻灯片组件
			DDComponent componentEnhanceSlider = new DDComponent("component_enhance_slider", "com.alsavo.baseui.component.v2.DDComponentEnhanceSlider");

			// 构建ing的错位组件
			DDComponent componentDislocate = new DDComponent("component_dislocate", "com.alsavo.baseui.component.v2.DDComponentDislocate");

			// 构建ing的组合组件
			DDComponent componentItemCard = new DDComponent("component_item_card", "com.alsavo.baseui.component.v2.DDComponentItemCard");

			// 构建ing的侧拉组件
			DDComponent componentSideSlip = new DDComponent("component_sideslip", "com.alsavo.baseui.component.v2.DDComponentSideSlip");

			// 构建ing的翻转组件
			DDComponent componentOverTurn = new DDComponent("component_overturn", "com.alsavo.baseui.component.v2.DDComponentOverTurn");

			// 构建ing的天气组件
			DDComponent componentWeatherUnit = new DDComponent("component_weatherunit", "com.alsavo.baseui.component.v2.DDComponentWeatherUnit");

			// 构建ing的钢琴键组件
			DDComponent componentPianoKey = new DDComponent("component_pianokey", "com.alsavo.baseui.component.v2.DDComponentPianokey");

			// 构建筛选菜单组件
			DDComponent componentFilter = new DDComponent("component_filter_menu", "com.alsavo.baseui.component.v2.DDComponentFilterMenu");

			// 构建搜索栏组件
			DDComponent componentSearch = new DDComponent("component_search", "com.alsavo.baseui.component.v2.DDComponentSearch");

			// 构建组件id=component_item1
			DDComponent componentItem1 = new DDComponent("component_item1", item1_1);

			// 构建组件id=component_item2
			DDComponent componentItem2 = new DDComponent("component_item2", "com.alsavo.app.listui2.ItemView2");

			// 构建组件id=component_item7
			DDComponent componentItem7 = new DDComponent("component_item7", "com.alsavo.app.listui7.ItemView7_3");

			// 构建组件id=component_item3
			DDComponent componentItem3 = new DDComponent("component_item3", "com.alsavo.baseui.component.v2.DDComponentItem3");

			// 构建组件id=component_item4
			DDComponent componentItem4 = new DDComponent("component_item4", "com.alsavo.baseui.component.v2.DDComponentItem4");
			
			// 构建组件id=component_item14
			DDComponent componentItem14 = new DDComponent("component_item14", "com.alsavo.app.listui14.ItemView14");

			// 构建活动组件
			DDComponent componentItem16 = new DDComponent("component_item16", "com.alsavo.app.listui16.ItemView16");

			// 构建组件1
			DDComponent cmpItem1 = new DDComponent("item1", item1_1);
			// 构建组件2
			new DDComponent("item2", "com.alsavo.app.listui2.ItemView2");
			// 构建组件3
			DDComponent cmpItem3 = new DDComponent("item3", item3);
			// 构建组件4
			DDComponent cmpItem4 = new DDComponent("item4", item4);
			// 构建组件6
			DDComponent cmpItem6 = new DDComponent("item6", "com.alsavo.app.listui6.ItemView6");
			// 构建组件11
			DDComponent cmpItem11 = new DDComponent("item11", "com.alsavo.app.listui11.ItemView11");
			// 构建组件12
			DDComponent cmpItem12 = new DDComponent("item12", "com.alsavo.app.listui12.ItemView12");
			// 构建组件13
			DDComponent cmpItem13 = new DDComponent("item13", "com.alsavo.app.listui13.ItemView13");
			// 构建组件15
			DDComponent cmpItem15 = new DDComponent("item15", "com.alsavo.app.listui15.ItemView15");

			// 构建文字图文详情1
			DDComponent cmpNew1 = new DDComponent("newsUI1", "com.alsavo.app.detail.DDMixTextFragment");
			// 构建文字图文详情2
			DDComponent cmpNew2 = new DDComponent("newsUI2", "com.alsavo.app.detail2.DDMixTextFragment2");
			// 构建文字图文详情3
			DDComponent cmpNew3 = new DDComponent("newsUI3", "com.alsavo.app.detail3.DDMixTextFragment3");
			// 构建文字图文详情4
			DDComponent cmpNew4 = new DDComponent("newsUI4", "com.alsavo.app.detail4.DDMixTextFragment4");
			// 构建nativecontent文字图文详情1
			DDComponent cmpNativeContent = new DDComponent("nativeContent", "com.alsavo.app.nativeDetail.DDStandardContent");

			// 构建视屏点播
			DDComponent cmpVod = new DDComponent("livmedia", "com.alsavo.app.videodetail.DDVideoFragment");

			// 构建图集
			DDComponent cmpTuji = new DDComponent("tuji", "com.alsavo.app.photosdetail2.DDPhotosFragment2");

			// 构建图集2
			DDComponent cmpTuji2 = new DDComponent("tuji2", "com.alsavo.app.photosdetail2.DDPhotosFragment2");
			// 构建图片浏览
			DDComponent cmpPicBrowser = new DDComponent("picbrowser", "com.alsavo.baseui.tuji.DDPhotosFragment");

			// 构建电台
			DDComponent cmpChannel = new DDComponent("channel", "com.alsavo.app.livedetail.DDChannelDetailFragment");

			// 构建电台详情
			DDComponent cmpRadio = new DDComponent("radio", "com.alsavo.radiodetail.DDRadioDetailFragment");

			// 构建音频详情
			DDComponent cmpAudio = new DDComponent("audio", "com.alsavo.audiodetail.DDAudioDetailFragment");

			// 有赞商品详情
			DDComponent cmpYouzan = new DDComponent("youzan_product", "com.alsavo.app.ebusiness.detail.DDCommodityDetailFragment");

			// dd商品详情
			DDComponent cmpDDProduct = new DDComponent("dd_product", "com.alsavo.app.ebusiness.detail.DDCommodityDetailFragment");

			// The navigator keys reuse classes of other components under keys of their own, so
			// each gets its own index in the containers it joins.
			DDComponent navItem1 = new DDComponent("component_navigator1", item1_1);
			DDComponent navItem2 = new DDComponent("component_navigator2", "com.alsavo.baseui.component.v2.DDComponentItem4");
			DDComponent navItem3 = new DDComponent("component_navigator3", "com.alsavo.baseui.component.v2.DDComponentSideSlip");

			// 构建组件container_form
			DDComponent item_form = new DDComponent("item_form", "com.alsavo.component.form.DDComponentForm");
			// Becomes the form container's first child, with index 0 and both flags false.
			containerForm.putComponent(item_form);
			// 建立容器containerForm中的组件树
			// 构建组件container_list

			containerList.putComponent(navItem1, true, true);
			// Every node added here is still childless, so getCount grows by one per call and the
			// list's children are numbered 0 to 19 in call order. The two-flag form marks a node
			// as both item view and component view, the one-flag form marks it only as item view,
			// and the plain form marks it as neither.
			containerList.putComponent(navItem2);
			containerList.putComponent(navItem3);
			containerList.putComponent(componentSlider);
			containerList.putComponent(componentEnhanceSlider);
			containerList.putComponent(componentDislocate);
			containerList.putComponent(componentItemCard);
			containerList.putComponent(componentSideSlip);
			containerList.putComponent(componentOverTurn);
			containerList.putComponent(componentWeatherUnit);
			containerList.putComponent(componentPianoKey);
			containerList.putComponent(componentFilter);
			containerList.putComponent(componentSearch);
			containerList.putComponent(componentItem14, true, true);
			containerList.putComponent(componentItem1, true, true);
			containerList.putComponent(componentItem2, true, true);
			containerList.putComponent(componentItem7, true, true);
			containerList.putComponent(componentItem3, true);
			containerList.putComponent(componentItem4);
			containerList.putComponent(componentItem16, true, true);

			// 建立容器container_list中的组件树
			for (int i = 0; i < 4; i++) {
				DDComponent component_item1 = new DDComponent(String.valueOf(i), "com.alsavo.app.listui1" + "ItemView1_" + (i + 1));
				cmpItem1.putComponent(component_item1, containerList.getCount());
			}

			// Each child is keyed by its style string and indexed by the list's current total
			// count. Because componentItem1 already sits in containerList, each insertion raises
			// that total by one, so the four children get 20 to 23.
			for (int i = 0; i < 4; i++) {
				DDComponent component_item1 = new DDComponent(String.valueOf(i), "com.alsavo.app.listui1." + "ItemView1_" + (i + 1));
				componentItem1.putComponent(component_item1, containerList.getCount());
			}
			// Six style keys share one class but still get their own indices, 24 to 29, continuing
			// from the previous loop.
			for (int i = 0; i < 6; i++) {
				DDComponent component_item2 = new DDComponent(String.valueOf(i), "com.alsavo.app.listui2.ItemView2");
				componentItem2.putComponent(component_item2, containerList.getCount());
			}
			// Same scheme: these three take 30 to 32, and the two component_item16 children below
			// take 33 and 34.
			for (int i = 0; i < 3; i++) {
				DDComponent component_item14 = new DDComponent(String.valueOf(i), "com.alsavo.app.listui14.ItemView14");
				componentItem14.putComponent(component_item14, containerList.getCount());
			}

			for (int i = 0; i < 2; i++) {
				DDComponent component_item16 = new DDComponent(String.valueOf(i), "com.alsavo.app.listui16.ItemView16");
				componentItem16.putComponent(component_item16, containerList.getCount());
			}

			// Keys run from 1 to 7, each with its own ItemView7_ class, and take indices 35 to 41;
			// getCmpItemViewCount reserves seven types for this component to match.
			for (int i = 1; i < 8; i++) {
				DDComponent component_item1 = new DDComponent(String.valueOf(i), "com.alsavo.app.listui7.ItemView7_" + i);
				componentItem7.putComponent(component_item1, containerList.getCount());
			}

			// 时间线容器
			containerCardTimeLine.putComponent(componentCardTimeLine, true);
			// 卡片容器
			containerSwipeCard.putComponent(cmpItem12, true);
			// 瀑布流
			containerWaterFall.putComponent(cmpItem3, true);
			// The waterfall container receives many of the same objects as containerList.
			// putComponent writes index and flags onto the object itself, so these calls replace
			// the values set when the objects joined containerList, while the style children
			// numbered above keep theirs.
			containerWaterFall.putComponent(cmpItem4, true);
			containerWaterFall.putComponent(componentSlider);
			containerWaterFall.putComponent(componentWeatherUnit);
			containerWaterFall.putComponent(navItem1, true, true);
			containerWaterFall.putComponent(navItem2);
			containerWaterFall.putComponent(navItem3);
			containerWaterFall.putComponent(componentEnhanceSlider);
			containerWaterFall.putComponent(componentDislocate);
			containerWaterFall.putComponent(componentSideSlip);
			containerWaterFall.putComponent(componentOverTurn);
			containerWaterFall.putComponent(componentPianoKey);
			containerWaterFall.putComponent(componentFilter);
			containerWaterFall.putComponent(componentSearch);
			containerWaterFall.putComponent(componentItem14, true, true);
			containerWaterFall.putComponent(componentItem1, true, true);
			containerWaterFall.putComponent(componentItem2, true, true);
			containerWaterFall.putComponent(componentItem7, true, true);
			containerWaterFall.putComponent(componentItem3, true);
			containerWaterFall.putComponent(componentItem4);
			containerWaterFall.putComponent(componentItem16, true, true);

			// viewpager
			containerCard.putComponent(cmpItem6, true);
			// bookmark
			containerBookmark.putComponent(cmpItem11, true);

			containerFlipboard.putComponent(cmpItem13, true);

			containerItemScale.putComponent(cmpItem15, true);

			// The detail pages get indices 0 to 13 in this order with both flags false, so
			// isItemView reports false for them.
			containerDetail.putComponent(cmpNew1);
			containerDetail.putComponent(cmpNew2);
			containerDetail.putComponent(cmpNew3);
			containerDetail.putComponent(cmpNew4);
			containerDetail.putComponent(cmpNativeContent);
			containerDetail.putComponent(cmpVod);
			containerDetail.putComponent(cmpChannel);
			containerDetail.putComponent(cmpTuji);
			containerDetail.putComponent(cmpTuji2);
			containerDetail.putComponent(cmpPicBrowser);
			containerDetail.putComponent(cmpAudio);
			containerDetail.putComponent(cmpRadio);
			containerDetail.putComponent(cmpYouzan);
			containerDetail.putComponent(cmpDDProduct);
		}
	}

	/**
	 * Creates the class registered for containerType through its public no-argument constructor;
	 * returns null for an unknown type or when reflection fails.
	 */
	@Deprecated
	public static Object getContainer(String containerType, Object component_ui) {
		initComponents();
		if (components.containsKey(containerType)) {
			DDComponent cmp = components.get(containerType);
			String className = "";
			// Only a node with no class name but with sub-containers, here submodules_container,
			// is resolved through component_ui. Its toString() must equal a putContainer key such
			// as submodules1; otherwise get returns null and reading className throws
			// NullPointerException.
			if (TextUtils.isEmpty(cmp.className) && !cmp.containers.isEmpty()) {
				className = cmp.containers.get(component_ui.toString()).className;
			} else {
				className = cmp.className;
			}

			try {
				return Class.forName(className).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Looks component_ui up among the container's direct children and creates it with its
	 * no-argument constructor. Style children are not considered, and the result is null when
	 * either key is missing or creation fails.
	 */
	@Deprecated
	public static Object getContainer(String containerType, String component_ui) {
		Object o = null;
		initComponents();
		if (components.containsKey(containerType)) {
			DDComponent cmp = components.get(containerType);
			DDComponent c = null;
			if (cmp != null && cmp.components != null) {
				if (cmp.components.containsKey(component_ui)) {
					c = cmp.components.get(component_ui);
				}
				if (c != null) {
					try {
						o = Class.forName(c.className).newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return o;
	}

	/**
	 * Shortcut for the nativeContent child of detail_container, created the same way as in
	 * getContainer(String, String).
	 */
	@Deprecated
	public static Object getNativeContainer() {
		Object o = null;
		initComponents();
		String container_type = "detail_container";
		String component_ui = "nativeContent";
		if (components.containsKey(container_type)) {
			DDComponent cmp = components.get(container_type);
			DDComponent c = cmp.components.get(component_ui);
			if (c != null) {
				try {
					o = Class.forName(c.className).newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return o;
	}

	/**
	 * Returns how many distinct view types the config's children need in containerType, never less
	 * than 1.
	 */
	public static int getCmpItemViewCount(String containerType, DDComponentConfig componentConfig) {
		initComponents();
		return getCmpItemViewCount(components, containerType, componentConfig);
	}

	/**
	 * The components parameter hides the static field; the public overload passes the static map.
	 */
	private static int getCmpItemViewCount(final Map<String, DDComponent> components, String containerType, DDComponentConfig componentConfig) {
		initComponents();
		int count = 0;
		if (components.containsKey(containerType)) {
			DDComponent container = components.get(containerType);
			// Each child config counts on its own, so two entries with the same component_ui add
			// twice. Example: children component_item1 with style 4, component_item7 and
			// component_slider in list_container give 2 + 7 + 1 = 10. An unknown container or
			// unregistered children give 0, which is raised to 1.
			for (DDComponentConfig config : componentConfig.children) {
				if (container.components.containsKey(config.component_ui.toString())) {
					// item7 contributes seven types, one per registered ItemView7 style.
					if ("item7".equals(config.component_ui.toString()) || "component_item7".equals(config.component_ui.toString())) {
						count += 1 * 7;
					} else if ("item1".equals(config.component_ui.toString()) || "component_item1".equals(config.component_ui.toString())) {
						// Styles 4 and 5 alternate two item1 layouts by row, so they need two
						// types; a null style or any other style needs one. The cast requires
						// style to hold a DDComponentCfg.
						DDComponentCfg cfg = (DDComponentCfg) config.style;
						if (cfg == null || (cfg.getStyle() != 4 && cfg.getStyle() != 5)) {
							count++;
						} else {
							count += 2;
						}
					} else {
						count++;
					}
				}
			}
		}

		// 最小为1
		if (count == 0) {
			count = 1;
		}
		return count;
	}

	/**
	 * 获取组件中子组件的个数
	 * 
	 * @param container_type
	 * @param component_ui
	 * @param style
	 * @return
	 */
	public static int getChildtypePosition(String container_type, String component_ui, int style) {
		// Reads the static map without calling initComponents, so an initializing method must have
		// run earlier. An unknown container or component key throws NullPointerException.
		DDComponent container = components.get(container_type);
		DDComponent cmp_component_ui = container.components.get(component_ui);

		// Example: component_item2 in list_container has six style children and returns 6; a
		// childless component such as component_slider returns 1.
		return cmp_component_ui.components.size() == 0 ? 1 : cmp_component_ui.components.size();

	}

	/**
	 * Delegates with an empty style, so the component's own class is used.
	 */
	public static Object getCmpItemView(String containerType, String componentUI, Context context, DDModule module, DDListConfig listConfig, int position) {
		return getCmpItemView(containerType, componentUI, "", context, module, listConfig, position);
	}

	/**
	 * Creates the view object for componentUI in containerType, possibly replaced by one of its
	 * style children; returns null when a key is missing or construction throws.
	 */
	public static Object getCmpItemView(String containerType, String componentUI, String style, Context context, DDModule module, DDListConfig listConfig, int position) {
		initComponents();
		if (components.containsKey(containerType)) {
			DDComponent cmp = components.get(containerType);
			if (cmp != null && cmp.components != null && cmp.components.containsKey(componentUI)) {
				DDComponent c = cmp.components.get(componentUI);
				// 默认的style的class name
				String className = c.className;
				if (c != null) {
					// 如果style非空且存在对应的子组件
					if (!TextUtils.isEmpty(style)) {
						if (c.components != null && c.components.containsKey(style)) {
							DDComponent cChild = c.components.get(style);
							if (cChild != null) {
								className = cChild.className;
							}
						}
					}

					// For component_item1, styles 4 and 5 have no child of their own and are
					// turned into real styles by row parity: style 4 gives 0 on even positions and
					// 1 on odd ones, and style 5 gives 2 and 3. Example: style 5 at position 7
					// becomes style 3 with the ItemView1_4 class.
					if (!TextUtils.isEmpty(style)) {
						if (componentUI.equals("component_item1")) {
							if (style.equals("4")) {
								if (position % 2 == 0) {
									style = "0";
									className = item1_1;
								} else {
									style = "1";
									className = item1_2;
								}
							}

							if (style.equals("5")) {
								if (position % 2 == 0) {
									style = "2";
									className = item1_3;
								} else {
									style = "3";
									className = item1_4;
								}
							}

							// Looks the possibly rewritten style up again, so a registered child's
							// class wins over the constants set above.
							DDComponent cChild = c.components.get(style);
							if (cChild != null) {
								className = cChild.className;
							}
						}
					}

					try {
						// Hands the class name and context, module and listConfig to DDReflect;
						// any exception is printed and the method falls through to return null.
						return DDReflect.on(className).create(context, module, listConfig).get();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds a component view outside the registry. An int id comes from DDApplication.getString
	 * for config.cmpType, the app string resource with that id gives a class name, and that
	 * class's (Context, DDModule, DDComponentCfg) constructor is called. Returns null for a null
	 * config, an id of 0 or any reflection failure.
	 */
	public static Object getCmpViewByConfig(Context context, DDModule module, DDComponentCfg config) {
		Object o = null;
		@SuppressWarnings("rawtypes")
		Class cls = null;
		if (config != null) {
			int classId = DDApplication.getString(config.cmpType);
			if (classId != 0) {
				String className = context.getResources().getString(classId);
				try {
					cls = Class.forName(className);
					@SuppressWarnings("unchecked")
					Constructor con = cls.getConstructor(Context.class, DDModule.class, DDComponentCfg.class);
					o = con.newInstance(context, module, config);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return o;
	}

	/**
	 * Searches only the direct children of each top-level container. The first container whose
	 * children hold componentUI decides, and HashMap iteration order is unspecified.
	 */
	public static boolean isItemView(String componentUI) {
		initComponents();
		Set<String> keys = components.keySet();
		for (String key : keys) {
			DDComponent cmp = components.get(key);
			if (cmp.components != null && cmp.components.containsKey(componentUI)) {
				return cmp.components.get(componentUI).isItemView;
			}
		}
		return false;
	}

	/**
	 * Same search as isItemView, but true only when putComponent set both flags, as for the
	 * navigator entries and component_item1, 2, 7, 14 and 16.
	 */
	public static boolean isComponentItemView(String componentUI) {
		initComponents();
		Set<String> keys = components.keySet();
		for (String key : keys) {
			DDComponent cmp = components.get(key);
			if (cmp.components != null && cmp.components.containsKey(componentUI)) {
				return cmp.components.get(componentUI).isItemView && cmp.components.get(componentUI).isComponentView;
			}
		}
		return false;
	}

	/**
	 * Decides by name alone, without the registry.
	 */
	public static boolean isWaterFallItemView(String componentUI) {
		return TextUtils.equals("item3", componentUI) || TextUtils.equals("item4", componentUI);
	}

	/**
	 * Index of the component itself, with styles ignored.
	 */
	public static int getCmpItemViewIndex(String containerType, String componentUI) {
		return getCmpItemViewIndex(containerType, componentUI, "", 0);
	}

	/**
	 * 获取item对应视图类型的序号index
	 * 
	 * @param item
	 * @return
	 */
	public static int getCmpItemViewIndex(DDComponentBean item) {
		// Takes config.type as the base index. The item7 branch treats that value as the top of a
		// block of seven consecutive indices.
		int type = item.config.type;
		if (item.config.component_ui.toString().equals("item7") || item.config.component_ui.toString().equals("component_item7")) {
			String style = item.getComponentStyle();
			// Example: type 41 gives the range 35 to 41. Style 3 yields 38 and an empty style
			// yields 41. Style 9 yields 32, which is out of range and is reset to 41. A
			// non-numeric style makes parseInt throw NumberFormatException.
			int minStyle = type - 7 + 1;
			int maxStyle = type;
			if (!TextUtils.isEmpty(style)) {
				type = type - Integer.parseInt(style);
			} else {
				type = maxStyle;
			}

			if (type < minStyle || type > maxStyle) {
				type = maxStyle;
			}
		}
		if (item.config.component_ui.toString().equals("item1") || item.config.component_ui.toString().equals("component_item1")) {
			DDComponentCfg cfg = (DDComponentCfg) item.config.style;
			// Styles 4 and 5 alternate layouts, so odd content positions take the index one below:
			// type 21 at position 3 gives 20, and at position 4 it stays 21.
			if (cfg != null && (cfg.getStyle() == 4 || cfg.getStyle() == 5)) {
				int contentPosition = item.getContentPosition();
				if (contentPosition % 2 != 0) {
					type--;
				}
			}
		}
		return type;
	}

	/**
	 * Returns the view-type index that matches the class getCmpItemView would create for the same
	 * arguments. An unknown container gives 0, and an unknown component gives the container's own
	 * index, which is 0 for top-level nodes. Otherwise the result is the index of the component or
	 * of its style child.
	 */
	public static int getCmpItemViewIndex(String containerType, String componentUI, String style, int position) {
		initComponents();
		int index = 0;
		if (components.containsKey(containerType)) {
			DDComponent cmp = components.get(containerType);
			if (cmp != null) {
				index = cmp.index;
				if (cmp.components != null && !cmp.components.isEmpty()) {
					if (cmp.components.containsKey(componentUI)) {
						DDComponent c = cmp.components.get(componentUI);
						index = c.index;
						if (!TextUtils.isEmpty(style)) {
							if (c.components != null && !c.components.isEmpty() && c.components.containsKey(style)) {
								DDComponent cmpChild = c.components.get(style);
								if (cmpChild != null) {
									index = cmpChild.index;
								}
							}
						}

						// Same parity rewrite as getCmpItemView, so style 4 at an odd position
						// reads the index of child 1; the rewritten style stays local to this
						// call.
						if (!TextUtils.isEmpty(style)) {
							if (componentUI.equals("component_item1")) {
								if (style.equals("4")) {
									if (position % 2 == 0) {
										style = "0";
									} else {
										style = "1";
									}
								}

								if (style.equals("5")) {
									if (position % 2 == 0) {
										style = "2";
									} else {
										style = "3";
									}
								}

								DDComponent cmpChild = c.components.get(style);
								if (cmpChild != null) {
									index = cmpChild.index;
								}
							}
						}
					}
				}
			}
		}
		return index;
	}

	/**
	 * Node of the registry tree: a type key, a class name, a view-type index and two flags. Child
	 * nodes are keyed by type in components, and alternative containers in containers.
	 */
	public static class DDComponent {
		public String type;
		/**
		 * Set by the parent's putComponent; a node never passed to putComponent keeps its
		 * constructor value.
		 */
		public int index;
		public boolean isItemView;
		/**
		 * 是否是组件中的相册，分类和轮播，列表应该是false
		 */
		public boolean isComponentView;
		public String className;
		public HashMap<String, DDComponent> components;
		/**
		 * Filled only by putContainer and read only by getContainer(String, Object).
		 */
		public HashMap<String, DDComponent> containers;

		/**
		 * Every constructor chains to the five-argument form, defaulting className to an empty
		 * string, index to 0 and both flags to false; both maps start empty.
		 */
		public DDComponent(String type) {
			this(type, "");
		}

		public DDComponent(String type, String className) {
			this(type, className, 0);
		}

		public DDComponent(String type, String className, int index) {
			this(type, className, index, false);
		}

		public DDComponent(String type, String className, int index, boolean isItemView) {
			this(type, className, index, isItemView, false);
		}

		public DDComponent(String type, String className, int index, boolean isItemView, boolean isComponentView) {
			this.type = type;
			this.index = index;
			this.className = className;
			this.isItemView = isItemView;
			this.isComponentView = isComponentView;
			components = new HashMap<String, DDComponent>();
			containers = new HashMap<String, DDComponentController.DDComponent>();
		}

		/**
		 * Keyed by type, so a second container with the same type replaces the first.
		 */
		public void putContainer(DDComponent container) {
			containers.put(container.type, container);
		}

		public void putComponent(DDComponent component) {
			putComponent(component, false);
		}

		/**
		 * The default index is this node's getCount() taken before insertion, so children added to
		 * a node whose children are all leaves are numbered 0, 1, 2 in call order.
		 */
		public void putComponent(DDComponent component, boolean isItemView) {
			putComponent(component, isItemView, getCount());
		}

		public void putComponent(DDComponent component, boolean isItemView, boolean isComponentView) {
			putComponent(component, isItemView, isComponentView, getCount());
		}

		public void putComponent(DDComponent component, int index) {
			putComponent(component, false, index);
		}

		public void putComponent(DDComponent component, boolean isItemView, int index) {
			putComponent(component, isItemView, false, index);
		}

		/**
		 * Writes index and flags onto the passed object itself, so a node added to two parents
		 * keeps the values from the later call. Reusing a type key replaces the earlier child in
		 * this map.
		 */
		public void putComponent(DDComponent component, boolean isItemView, boolean isComponentView, int index) {
			component.index = index;
			component.isItemView = isItemView;
			component.isComponentView = isComponentView;
			components.put(component.type, component);
		}

		/**
		 * Counts all descendants: each child adds one for itself plus its own count. Example:
		 * list_container ends with 20 direct children and 4 + 6 + 3 + 2 + 7 style children, 42 in
		 * all.
		 */
		public int getCount() {
			int count = 0;
			if (components == null) {
				return count;
			}
			Set<String> keys = components.keySet();
			for (String key : keys) {
				int childCount = components.get(key).getCount();
				if (childCount == 0) {
					count++;
				} else {
					count++;
					count += childCount;
				}
			}
			return count;
		}
	}

}
