/*
 * 资讯详情页的脚本，golfnews.html（日间）与 golfnews-night.html（夜间）共用，版式在 golfnews.css，两页只各有自己的颜色。
 * 载入后跳转 bdapi://hybrid?info=<urlencode({"action":"load_finish","args":{}})>，
 * App 收到后调用 setContent(news)，news 为 NewsInfo 的 JSON：
 * title 标题；text 摘要；body_image 头图；content 正文段落数组 [{type, data}]，
 * type 为 image/img/pic 时 data 是图片地址，为 title/subtitle 时是小标题，其余当文字段落（换行分段）；
 * time / source（或 site）有则显示在标题下。
 */
var BDAPI_PREFIX = 'bdapi://hybrid?info=';

function $(id) {
  return document.getElementById(id);
}

function show(el, visible) {
  el.className = visible ? '' : 'hidden';
}

function isBlank(s) {
  return s === undefined || s === null || String(s).replace(/\s+/g, '') === '';
}

function addParagraphs(parent, text) {
  var parts = String(text).split(/\r?\n/);
  for (var i = 0; i < parts.length; i++) {
    if (isBlank(parts[i])) {
      continue;
    }
    var p = document.createElement('p');
    p.textContent = parts[i].replace(/^\s+|\s+$/g, '');
    parent.appendChild(p);
  }
}

function addImage(parent, url) {
  if (isBlank(url)) {
    return;
  }
  var img = document.createElement('img');
  img.src = url;
  img.alt = '';
  parent.appendChild(img);
}

function isImageType(type) {
  type = String(type || '').toLowerCase();
  return type === 'image' || type === 'img' || type === 'pic' || type === 'picture' || type === 'photo';
}

function isHeadingType(type) {
  type = String(type || '').toLowerCase();
  return type === 'title' || type === 'subtitle' || type === 'h' || type === 'h2';
}

/* 由 App 在收到 load_finish 后调用，obj 为资讯对象（也接受其 JSON 字符串） */
function setContent(obj) {
  if (typeof obj === 'string') {
    try {
      obj = JSON.parse(obj);
    } catch (e) {
      obj = null;
    }
  }
  show($('loading'), false);
  if (!obj) {
    return;
  }

  $('title').textContent = obj.title || '';
  show($('title'), !isBlank(obj.title));

  var meta = $('meta');
  meta.innerHTML = '';
  var time = obj.time || obj.ts || obj.date;
  var source = obj.source || obj.site;
  if (!isBlank(time)) {
    var t = document.createElement('span');
    t.textContent = time;
    meta.appendChild(t);
  }
  if (!isBlank(source)) {
    var s = document.createElement('span');
    s.textContent = '来源：' + source;
    meta.appendChild(s);
  }
  show(meta, meta.childNodes.length > 0);

  var body = $('body');
  body.innerHTML = '';
  var content = obj.content instanceof Array ? obj.content : [];
  var hasImage = false;
  var hasText = false;
  for (var i = 0; i < content.length; i++) {
    var item = content[i] || {};
    if (isBlank(item.data)) {
      continue;
    }
    if (isImageType(item.type)) {
      addImage(body, item.data);
      hasImage = true;
    } else if (isHeadingType(item.type)) {
      var h = document.createElement('h2');
      h.textContent = item.data;
      body.appendChild(h);
      hasText = true;
    } else {
      addParagraphs(body, item.data);
      hasText = true;
    }
  }

  /* 正文没有图片时用头图；正文没有文字时用摘要当正文，否则摘要放在正文之前 */
  var lead = $('lead');
  lead.innerHTML = '';
  if (!hasImage) {
    addImage(lead, obj.body_image || obj.list_image);
  }
  show(lead, lead.childNodes.length > 0);

  var summary = $('summary');
  if (hasText) {
    summary.textContent = obj.text || '';
    show(summary, !isBlank(obj.text));
  } else {
    show(summary, false);
    if (!isBlank(obj.text)) {
      addParagraphs(body, obj.text);
    }
  }
}

function notifyApp(action, args) {
  var info = JSON.stringify({ action: action, args: args || {} });
  window.location.href = BDAPI_PREFIX + encodeURIComponent(info);
}

window.onload = function () {
  notifyApp('load_finish', {});
};
