// Shared by the pages: bridge calls, the relayed answer, and plain lists.
function call(name, data) { OSRUN[name](JSON.stringify(data || {})); }
function temp() { return JSON.parse(OSRUN.GetTEMPJSON()); }
function rows() { return temp().rows || []; }
function el(id) { return document.getElementById(id); }
function val(id) { return el(id).value; }
function say(text) { el('msg').textContent = text; }
function showError() { say('无法连接服务器，请稍后再试'); }

// Lists rows as lines of text, with a button for each action: [[label, function (row) {...}], ...];
// html(row), where given, adds the row's markup after its text.
function list(id, items, text, actions, html) {
  var box = el(id);
  box.innerHTML = '';
  if (!items.length) { box.textContent = '没有数据'; }
  items.forEach(function (row) {
    var line = document.createElement('div');
    line.appendChild(document.createTextNode(text(row)));
    if (html) { line.insertAdjacentHTML('beforeend', html(row)); }
    line.appendChild(document.createTextNode(' '));
    (actions || []).forEach(function (action) {
      var button = document.createElement('button');
      button.textContent = action[0];
      button.onclick = function () { action[1](row); };
      line.appendChild(button);
    });
    box.appendChild(line);
  });
}

// A location card's line: its holder, IMEI and last report.
function cardLine(r) { return r.NAME + ' ' + r.CDRIVERS + ' ' + (r.Log_Date || ''); }

// Fills a select with departments, a choice per row.
function options(id, items) {
  var box = el(id);
  box.innerHTML = '';
  items.forEach(function (row) { box.add(new Option(row.DEPNAME, row.DEPID)); });
}
