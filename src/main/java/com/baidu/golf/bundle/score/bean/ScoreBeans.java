/*
 * Holds the JSON-mapped types for golf clubs, courses, tees, holes and scorecards, plus the status
 * and display constants they share. Moshi @Json annotations map snake_case and underscore-prefixed
 * server keys onto the public fields. Club detail and course types turn their arrays into popup
 * menu items tagged with the ITEM_TYPE constants, and a course expands its par entries into hole
 * rows. HolesData is the working scorecard: updateStatus and buildScoring parse the string fields
 * of its HoleBean array as integers and write the status and a ScoringBean summary back onto the
 * same object.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.bundle.footprint.bean.FootprintBeans;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.popup.BasePopupMenu;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class ScoreBeans {

	public static final String FAIRWAY_MIDDLE = "middle";
	public static final String FAIRWAY_LEFT = "left";
	public static final String FAIRWAY_RIGHT = "right";

	/**
	 * Selectors for HoleBean.getText; any other value makes it return null.
	 */
	public static final int HOLE_TEXT_TITLE = 0;
	public static final int HOLE_TEXT_PAR = 1;
	public static final int HOLE_TEXT_STROKES = 2;
	public static final int HOLE_TEXT_TO_PAR = 3;

	public static final int ITEM_TYPE_CLUB = 0;
	public static final int ITEM_TYPE_COURSE = 1;
	public static final int ITEM_TYPE_TEE = 2;
	public static final int ITEM_TYPE_HOLE = 3;

	public static final int DEFAULT_HOLE_COUNT = 9;

	/**
	 * Written by HolesData.updateStatus and buildScoringRaw, which derive PROCESSING or FINISHED
	 * from the hole scores but never overwrite DELETED.
	 */
	public static final int STATUS_PROCESSING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_DELETED = 2;

	public static final class TeeBean {
		public String title;

		@Json(name = "tee_position")
		public String[] teePosition;

		/**
		 * Null when the array is null or empty.
		 */
		public final String getFirstTee() {
			return (this.teePosition != null && this.teePosition.length > 0) ? this.teePosition[0]
					: null;
		}

		/**
		 * A null teePosition gives null rather than an empty list, while an empty array gives an
		 * empty list; each tee string serves as both the label and the payload of its item.
		 */
		public final List<BasePopupMenu.Item> getTees() {
			List<BasePopupMenu.Item> items = null;
			if (this.teePosition != null) {
				items = new ArrayList<BasePopupMenu.Item>();
				for (int i = 0; i < this.teePosition.length; ++i) {
					String tee = this.teePosition[i];
					items.add(new BasePopupMenu.Item(ITEM_TYPE_TEE, tee, tee));
				}
			}

			return items;
		}
	}

	public static final class ClubsData {
		public ClubBean[] clubs;
	}

	public static final class AllCardsData {
		public HolesData[] scorecards;
	}

	public static final class MultiAddData {
		@Json(name = "_id")
		public String serverId;
		@Json(name = "_modify_time")
		public String serverTimestamp;
		@Json(name = "content_url")
		public String contentUrl;
		public int status;

		public final boolean isSucceed() {
			// Any status other than -1 counts as success, including 0.
			return this.status != -1;
		}

		@Override
		public final String toString() {
			return "MultiAddData [serverId=" + serverId + ", serverTimestamp="
					+ serverTimestamp + ", contentUrl=" + contentUrl
					+ ", status=" + status + "]";
		}
	}

	public static final class CardsData {
		public MetaBean meta;
		public StatisticBean statistic;
		public CardBean[] scorecards;
	}

	public static final class ClubDetailData {
		public String title;
		@Json(name = "tee_position")
		public String[] teePosition;
		public CourseBean[] course;

		public final String getFirstTee() {
			return (this.teePosition != null && this.teePosition.length > 0) ? this.teePosition[0]
					: null;
		}

		/**
		 * Same null and empty behaviour as TeeBean.getTees.
		 */
		public final List<BasePopupMenu.Item> getTees() {
			List<BasePopupMenu.Item> items = null;
			if (this.teePosition != null) {
				items = new ArrayList<BasePopupMenu.Item>();
				for (int i = 0; i < this.teePosition.length; ++i) {
					String tee = this.teePosition[i];
					items.add(new BasePopupMenu.Item(ITEM_TYPE_TEE, tee, tee));
				}
			}

			return items;
		}

		public final CourseBean getFirstCourse() {
			return (this.course != null && this.course.length > 0) ? this.course[0]
					: null;
		}

		/**
		 * Each item shows the course title and carries the CourseBean itself as payload; a null
		 * course array gives null.
		 */
		public final List<BasePopupMenu.Item> getCourses() {
			List<BasePopupMenu.Item> items = null;
			if (this.course != null) {
				items = new ArrayList<BasePopupMenu.Item>();
				for (int i = 0; i < this.course.length; ++i) {
					CourseBean course = this.course[i];
					items.add(new BasePopupMenu.Item(ITEM_TYPE_COURSE,
							course.title, course));
				}
			}

			return items;
		}
	}

	public static final class ClubBean {
		public String city;
		@Json(name = "t_type")
		public String tType;
		public String province;
		public String logo;
		public String holes;
		public String title;
		public String images;
		public String distance;
	}

	public static final class CourseBean {
		public String title;
		public ParBean[] hole;

		/**
		 * Copies the course title into the first ParBean in place, so that shared array element
		 * keeps the title afterwards and its getName returns title plus hole number.
		 */
		public final ParBean getFirstPar() {
			ParBean par = (this.hole != null && this.hole.length > 0) ? this.hole[0]
					: null;
			if (par != null) {
				par.title = this.title;
			}

			return par;
		}

		/**
		 * Overwrites each par's title with the course title before building the item, so the label
		 * matches ParBean.getName; for example, title "A" and hole 3 give "A3".
		 */
		public final List<BasePopupMenu.Item> getPars() {
			List<BasePopupMenu.Item> items = null;
			if (this.hole != null) {
				items = new ArrayList<BasePopupMenu.Item>();
				for (int i = 0; i < this.hole.length; ++i) {
					ParBean par = this.hole[i];
					par.title = this.title;
					items.add(new BasePopupMenu.Item(ITEM_TYPE_HOLE,
							this.title + par.no, par));
				}
			}

			return items;
		}

		/**
		 * Each new HoleBean gets only its par (as a string) and its title; stroke stays null, so
		 * getText returns null for strokes and to-par until a score is entered.
		 */
		public final List<HoleBean> getHoles() {
			List<HoleBean> holes = null;
			if (this.hole != null) {
				holes = new ArrayList<ScoreBeans.HoleBean>();
				for (int i = 0; i < this.hole.length; ++i) {
					ParBean par = this.hole[i];
					HoleBean hole = new HoleBean();
					hole.par = String.valueOf(par.par);
					hole.title = this.title + par.no;

					holes.add(hole);
				}
			}

			return holes;
		}

		/**
		 * A null or non-CourseBean argument falls back to equals; two courses otherwise match by
		 * title through CommonUtils.stringCompare.
		 */
		public final boolean equalObject(Object obj) {
			if (obj == this) {
				return true;
			} else if (obj == null || !(obj instanceof CourseBean)) {
				return equals(obj);
			}

			return CommonUtils.stringCompare(this.title,
					((CourseBean) obj).title);
		}
	}

	public static final class ParBean {
		public int no;
		public int par;
		public String title;

		/**
		 * Plain concatenation, so a null title gives "null" followed by the number.
		 */
		public final String getName() {
			return this.title + this.no;
		}
	}

	public static final class StatisticBean {
		public String fhr;
		public String handicap;
		public String gir;
		public String putt;
	}

	public static final class MetaBean {
		@Json(name = "has_next")
		public int hasNext;

		/**
		 * Only exactly 1 means another page exists.
		 */
		public final boolean hasNext() {
			return this.hasNext == 1;
		}
	}

	public static class HolesData {
		public String club;

		public String date;
		@Json(name = "date_ts")
		public long dateTs;

		public String start;

		@Json(name = "tee_position")
		public String teePosition;

		@Json(name = "hole_count")
		public String holeCount;

		public String course;

		@Json(name = "to_par")
		public String toPar;

		@Json(name = "gross_score")
		public String grossScore;

		@Json(name = "_id")
		public String serverId;

		@Json(name = "_modify_time")
		public String serverTimestamp;

		@Json(name = "content_url")
		public String contentUrl;

		public HoleBean[] holes;

		@Json(name = "scoring_statistic")
		public ScoringBean scoring;

		@Json(name = "club_index_url")
		public String clubIndexUrl;

		public FootprintBeans.FootprintBean footprint;

		public int status;

		/**
		 * The parsed holeCount string (0 if unparsable) is used only when holes is null; otherwise
		 * the array length wins. A hole counts as played when its stroke parses above 0. With 9
		 * holes and 7 scored, 7 != 9 gives PROCESSING. With holes null and holeCount 0, 0 == 0
		 * gives FINISHED.
		 */
		public void updateStatus() {
			int holeCount = CommonUtils.parseInt(this.holeCount, 0);
			int validCount = 0;
			if (this.holes != null) {
				holeCount = this.holes.length;
				for (int i = 0; i < this.holes.length; ++i) {
					HoleBean hole = this.holes[i];
					int stroke = CommonUtils.parseInt(hole.stroke, 0);
					if (stroke > 0) {
						++validCount;
					}
				}
			}

			if (this.status != STATUS_DELETED) {
				this.status = (validCount == holeCount) ? STATUS_FINISHED
						: STATUS_PROCESSING;
			}
		}

		/**
		 * Only holes whose stroke parses above 0 feed the totals and validCount; unparsable par,
		 * putt, sand or penalty values count as 0.
		 */
		public ScoringRaw buildScoringRaw() {
			int gir = 0;
			int eagle = 0;
			int birdie = 0;
			int par = 0;
			int bogey = 0;
			int doubleBogey = 0;
			int grossScore = 0;
			int putt = 0;
			int fairwayHits = 0;
			int toPar = 0;
			int parRaw = 0;
			int sand = 0;
			int penalty = 0;

			ScoringRaw data = new ScoringRaw();
			if (this.holes != null) {
				data.holeCount = this.holes.length;
				for (int i = 0; i < this.holes.length; ++i) {
					HoleBean hole = this.holes[i];
					int stroke = CommonUtils.parseInt(hole.stroke, 0);
					if (stroke > 0) {
						++data.validCount;
						grossScore += stroke;

						int partial = CommonUtils.parseInt(hole.par, 0);
						parRaw += partial;
						// Strokes minus par sorts the hole: par 4 in 3 gives -1 (birdie), and par
						// 4 in 2 gives -2, which counts as an eagle, as does anything lower.
						partial = stroke - partial;
						toPar += partial;
						if (partial <= -2) {
							++eagle;
						} else if (partial == -1) {
							++birdie;
						} else if (partial == 0) {
							++par;
						} else if (partial == 1) {
							++bogey;
						} else if (partial > 1) {
							++doubleBogey;
						}

						partial = CommonUtils.parseInt(hole.putt, 0);
						putt += partial;
						// Green in regulation here means strokes minus putts is 1 or 2, whatever
						// the par: 5 strokes with 3 putts gives 2 and counts.
						partial = stroke - partial;
						if (partial == 1 || partial == 2) {
							++gir;
						}

						// Only "middle" counts as a fairway hit; "left", "right" or null do not.
						if (FAIRWAY_MIDDLE.equals(hole.fairway)) {
							++fairwayHits;
						}

						sand += CommonUtils.parseInt(hole.sand, 0);
						penalty += CommonUtils.parseInt(hole.penalty, 0);
					}
				}
			}

			data.gir = gir;
			data.eagle = eagle;
			data.birdie = birdie;
			data.par = par;
			data.bogey = bogey;
			data.doubleBogey = doubleBogey;
			data.grossScore = grossScore;
			data.putt = putt;
			data.fairwayHits = fairwayHits;
			data.toPar = toPar;
			data.parRaw = parRaw;
			data.sand = sand;
			data.penalty = penalty;

			// Same rule as updateStatus, but holeCount is always the array length here, and it
			// stays 0 when holes is null.
			if (this.status != STATUS_DELETED) {
				data.status = (data.validCount == data.holeCount) ? STATUS_FINISHED
						: STATUS_PROCESSING;
			} else {
				data.status = STATUS_DELETED;
			}

			return data;
		}

		/**
		 * Always replaces scoring, so with null holes or no scored holes its fields stay null. gir
		 * and fairwayHits become integer percentages of scored holes: 5 of 7 gives 500 / 7 = 71.
		 * The validCount guard keeps those divisions off zero. Status changes only when holes is
		 * non-null.
		 */
		public void buildScoring() {
			this.scoring = new ScoringBean();
			if (this.holes != null) {
				ScoringRaw data = buildScoringRaw();
				if (data.validCount > 0) {
					this.scoring.eagle = String.valueOf(data.eagle);
					this.scoring.birdie = String.valueOf(data.birdie);
					this.scoring.par = String.valueOf(data.par);
					this.scoring.bogey = String.valueOf(data.bogey);
					this.scoring.doubleBogey = String.valueOf(data.doubleBogey);
					this.scoring.grossScore = String.valueOf(data.grossScore);

					this.scoring.gir = String.valueOf(data.gir * 100
							/ data.validCount);
					this.scoring.putt = String.valueOf(data.putt);
					this.scoring.fairwayHits = String.valueOf(data.fairwayHits
							* 100 / data.validCount);
					this.scoring.sand = String.valueOf(data.sand);
					this.scoring.penalty = String.valueOf(data.penalty);
				}

				this.status = data.status;
			}
		}

		@Override
		public String toString() {
			return "HolesData [club=" + club + ", date=" + date + ", course="
					+ course + ", teePosition=" + teePosition + ", status="
					+ status + ", holeCount=" + holeCount + ", holes.length="
					+ ((holes != null) ? holes.length : 0) + "]";
		}
	}

	public static final class HoleBean {
		public int index;
		public String title;
		public String par;
		public String stroke;

		@Json(name = "to_par")
		public String toPar;

		public String putt;
		public String fairway;
		public String sand;
		public String penalty;

		/**
		 * Strokes and to-par come back null while the stroke is not a positive number, so unplayed
		 * holes show blank.
		 */
		public final String getText(int type) {
			String ret = null;
			switch (type) {
			case HOLE_TEXT_TITLE:
				ret = this.title;
				break;
			case HOLE_TEXT_PAR:
				ret = this.par;
				break;
			case HOLE_TEXT_STROKES:
				if (CommonUtils.parseInt(this.stroke, 0) > 0) {
					ret = this.stroke;
				}
				break;
			case HOLE_TEXT_TO_PAR:
				if (CommonUtils.parseInt(this.stroke, 0) > 0) {
					ret = this.toPar;
				}
				break;
			}

			return ret;
		}

		@Override
		public final String toString() {
			return "HoleBean [index=" + index + ", title=" + title + ", par="
					+ par + ", stroke=" + stroke + ", toPar=" + toPar
					+ ", putt=" + putt + ", fairway=" + fairway + ", sand="
					+ sand + ", penalty=" + penalty + "]";
		}
	}

	public static final class ScoringBean {
		public String eagle;
		public String birdie;
		public String par;
		public String bogey;

		@Json(name = "double_bogey")
		public String doubleBogey;

		@Json(name = "gross_score")
		public String grossScore;

		public String gir;
		public String putt;

		@Json(name = "fairway_hits")
		public String fairwayHits;

		public String sand;
		public String penalty;
	}

	/**
	 * Integer counterpart of ScoringBean filled by buildScoringRaw. It also carries toPar, parRaw,
	 * holeCount, validCount and status, which buildScoring does not copy into ScoringBean.
	 */
	public static final class ScoringRaw {
		public int gir;
		public int eagle;
		public int birdie;
		public int par;
		public int bogey;
		public int doubleBogey;
		public int grossScore;
		public int putt;
		public int fairwayHits;
		public int toPar;
		public int parRaw;
		public int sand;
		public int penalty;
		public int holeCount;
		public int validCount;
		public int status;
	}

	/**
	 * status is a String here, unlike the int status in HolesData.
	 */
	public static final class CardBean {
		@Json(name = "_id")
		public String serverId;

		public int localId;
		public long localTimestamp;

		public String date;
		public String club;

		@Json(name = "to_par")
		public String toPar;

		@Json(name = "gross_score")
		public String grossScore;

		public String status;
	}
}
